/*
 * Shows a list of saved video entries in listrow_main rows and lets the user open one or take it
 * out of favorites. The adapter keeps the caller's list by reference, so removing an entry or
 * clearing its favor flag changes that same list. A row tap starts VideoViewActivity with the
 * row's position and the whole list. A favor-icon tap clears the flag in memory, deletes the
 * matching database row, and then drops the row (type 1) or rebinds it.
 */
package com.cydavia.kpopcam.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.SqliteQuery;
import com.cydavia.kpopcam.ui.VideoViewActivity;

import java.util.ArrayList;

public class FavorAdapter extends RecyclerView.Adapter<FavorAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Assigned from the constructor argument without a copy, so the caller sees every setFavor and
     * remove made here.
     */
    private ArrayList<ManageData> mDataSet;
    /**
     * Decides what a favor tap does: 1 removes the row from the list, and any other value keeps
     * it.
     */
    private int mType;

    /**
     * Takes a raw ArrayList and assigns it to the typed field unchecked, so every element must be
     * a ManageData or onBindViewHolder fails on the cast.
     */
    public FavorAdapter(Context ctx, ArrayList dataSet, int type) {
        this.mContext = ctx;
        this.mDataSet = dataSet;
        this.mType = type;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final TextView tvDate;
        private final ImageView ivThumb;
        private final ImageView ivFavor;
        private final TextView tvHits;
        private final TextView tvPlayTime;
        private final ImageView ivAddList;

        public ViewHolder(View v) {
            super(v);
            // Click 처리
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoViewActivity.class);
                    // The index is the holder's current adapter position, which lines up with the
                    // "list" extra because both come from mDataSet.
                    intent.putExtra("position", getAdapterPosition());
                    // ArrayList picks the Serializable overload, so the whole list is serialized
                    // into the intent and its elements must be serializable.
                    intent.putExtra("list", mDataSet);
                    mContext.startActivity(intent);
                }
            });

            tvTitle = (TextView) v.findViewById(R.id.title);
            tvDate = (TextView) v.findViewById(R.id.date);
            ivThumb = (ImageView) v.findViewById(R.id.img_thumb);
            tvHits = (TextView) v.findViewById(R.id.hits);
            tvPlayTime = (TextView) v.findViewById(R.id.playTime);
            ivFavor = (ImageView) v.findViewById(R.id.favor);
            ivFavor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new query helper is built on each tap, on the same database file name the
                    // other adapters use.
                    SqliteQuery sqLiteQuery = new SqliteQuery(mContext, "ganseok5st.db");
                    // The in-memory flag is cleared before the delete, so a later rebind shows the
                    // unfavored icon whatever the database call does.
                    mDataSet.get(getAdapterPosition()).setFavor("N");
                    // The delete is keyed only by the entry's video id.
                    sqLiteQuery.favorDelete(mDataSet.get(getAdapterPosition()).getVideoId());

                    // Other types keep the row and rebind it, so its icon shows the cleared flag.
                    if(mType == 1) {
                        // Removing shifts the index of every later entry down by one, so a refresh
                        // of the single item would leave later rows bound to stale positions.
                        mDataSet.remove(getAdapterPosition());
                        notifyDataSetChanged();
                        Toast.makeText(mContext, "보관함에서 삭제 되었습니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Rebinds only this row; onBindViewHolder now reads "N" and sets
                        // ic_unfavor.
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            });
            ivAddList = (ImageView) v.findViewById(R.id.addList);
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public TextView getTvDate() {
            return tvDate;
        }

        public ImageView getIvThumb() {
            return ivThumb;
        }

        public ImageView getIvFavor() {
            return ivFavor;
        }

        public TextView getTvHits() {
            return tvHits;
        }

        public TextView getTvPlayTime() {
            return tvPlayTime;
        }

        public ImageView getIvAddList() {
            return ivAddList;
        }
    }

    @Override
    public FavorAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listrow_main, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FavorAdapter.ViewHolder viewHolder, final int position) {
        // 뷰에 표시될 텍스트, 이미지등을 할당
        ManageData data = mDataSet.get(position);

        viewHolder.getTvTitle().setText(data.getTitle());
        viewHolder.getTvDate().setText(data.getDate());
        viewHolder.getTvHits().setText(data.getHits());
        viewHolder.getTvPlayTime().setText(data.getPlayTime());
        Glide.with(mContext)
                .load(data.getThumbUrl())
                .into(viewHolder.getIvThumb());

        // Any flag other than "Y", including "N", shows the unfavored icon.
        if (data.getFavor().equals("Y")) {
            viewHolder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_favor));
        } else {
            viewHolder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_unfavor));
        }

        // Set on every bind, so the add-list icon never appears here, even in a recycled row.
        viewHolder.getIvAddList().setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
