/*
 * Shows the main list of video entries and lets the user open a video, switch its favorite state
 * and switch a per-row add-list mark. The list belongs to the caller and is held by reference.
 * Each click changes its entry in place, and notifyDataSetChanged then rebinds every row so icons
 * and colors follow the flags. Favorite changes are also written through SqliteQuery, while the
 * add-list mark lives only in memory. A row tap opens VideoViewActivity with the tapped entry, the
 * whole list, a shifted position and a first entry kept outside the list.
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

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ManageData> mDataSet;
    /**
     * Kept outside mDataSet and sent with every row tap; it stays null until setFirstEntry is
     * called.
     */
    private ManageData mFirstEntry;

    /**
     * The raw list is stored as is, with no copy and no type check, and all flag changes below
     * edit the caller's entries.
     */
    public MainAdapter(Context ctx, ArrayList dataSet) {
        this.mContext = ctx;
        this.mDataSet = dataSet;
    }

    public void setFirstEntry(ManageData firstEntry) {
        this.mFirstEntry = firstEntry;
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
                    // The sent position is one past the row's index in mDataSet: tapping row 0
                    // sends 1 and row 4 sends 5, while "selectEntry" carries the entry at the
                    // unshifted index.
                    intent.putExtra("position", getAdapterPosition()+1);
                    intent.putExtra("selectEntry", mDataSet.get(getAdapterPosition()));
                    // A null here reaches the activity as a missing or null extra if setFirstEntry
                    // was never called.
                    intent.putExtra("firstEntry", mFirstEntry);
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
                    SqliteQuery sqLiteQuery = new SqliteQuery(mContext, "ganseok5st.db");
                    // Toggles the favorite: "Y" becomes "N" with a database delete, and any other
                    // value becomes "Y" with an insert.
                    if(mDataSet.get(getAdapterPosition()).getFavor().equals("Y")) {
                        mDataSet.get(getAdapterPosition()).setFavor("N");
                        sqLiteQuery.favorDelete(mDataSet.get(getAdapterPosition()).getVideoId());
                    } else {
                        mDataSet.get(getAdapterPosition()).setFavor("Y");
                        // Six fields are stored in this argument order: video id, thumbnail URL,
                        // title, date, hits and play time.
                        sqLiteQuery.favorInsert(mDataSet.get(getAdapterPosition()).getVideoId()
                                , mDataSet.get(getAdapterPosition()).getThumbUrl()
                                , mDataSet.get(getAdapterPosition()).getTitle()
                                , mDataSet.get(getAdapterPosition()).getDate()
                                , mDataSet.get(getAdapterPosition()).getHits()
                                , mDataSet.get(getAdapterPosition()).getPlayTime());
                        Toast.makeText(mContext, "보관함에 저장되었습니다.", Toast.LENGTH_SHORT).show();
                    }
                    // Rebinds every row, not just this one, so the favor icon is redrawn from the
                    // updated flag.
                    notifyDataSetChanged();
                }
            });

            ivAddList = (ImageView) v.findViewById(R.id.addList);
            ivAddList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The starting "N" is overwritten on both paths: "Y" becomes "N" and any other
                    // value becomes "Y".
                    String bool = "N";
                    if(mDataSet.get(getAdapterPosition()).getAddList().equals("Y")) {
                        bool = "N";
                    } else {
                        bool = "Y";
                    }
                    // Only the in-memory entry changes; nothing is written to the database for
                    // this mark.
                    mDataSet.get(getAdapterPosition()).setAddList(bool);
                    notifyDataSetChanged();
                }
            });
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
    public MainAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listrow_main, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MainAdapter.ViewHolder viewHolder, final int position) {
        // 뷰에 표시될 텍스트, 이미지등을 할당
        ManageData data = mDataSet.get(position);

        viewHolder.getTvTitle().setText(data.getTitle());
        viewHolder.getTvDate().setText(data.getDate());
        viewHolder.getTvHits().setText(data.getHits());
        viewHolder.getTvPlayTime().setText(data.getPlayTime());
        Glide.with(mContext)
                .load(data.getThumbUrl())
                .into(viewHolder.getIvThumb());

        // Any flag other than "Y" shows the unfavored icon.
        if(data.getFavor().equals("Y")) {
            viewHolder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_favor));
        } else {
            viewHolder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_unfavor));
        }

        // The add-list state is shown as the icon's background color, not as a different image.
        if(data.getAddList().equals("Y")) {
            viewHolder.getIvAddList().setBackgroundResource(R.color.add_list_on);
        } else {
            viewHolder.getIvAddList().setBackgroundResource(R.color.add_list_off);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
