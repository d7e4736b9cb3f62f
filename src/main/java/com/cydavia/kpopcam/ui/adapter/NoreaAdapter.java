/*
 * Shows video entries in listrow_norea rows with title, play time and thumbnail, and lets the user
 * play one or add it to favorites. A lock flag set through setLock gates both clicks: while it is
 * true, taps on the row and on the favor icon do nothing. With type 0, a row tap starts
 * ExoPlayerActivity with the entry's video id and title. The favor icon only ever adds: an entry
 * not yet marked "Y" is flagged and inserted through SqliteQuery with its author, and an entry
 * already marked only shows the toast.
 */
package com.cydavia.kpopcam.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.SqliteQuery;
import com.cydavia.kpopcam.ui.ExoPlayerActivity;

import java.util.ArrayList;

public class NoreaAdapter extends RecyclerView.Adapter<NoreaAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ManageData> mDataSet;
    /**
     * Chosen by the caller; with 0, a row tap starts playback.
     */
    private int mType;
    /**
     * Read inside the click handlers at tap time, not at bind time, so setLock takes effect on
     * existing rows without a rebind.
     */
    private boolean isLock = false;

    /**
     * The list is stored by reference, so setFavor calls below change the caller's entries.
     */
    public NoreaAdapter(Context ctx, ArrayList dataSet, int type) {
        this.mContext = ctx;
        this.mDataSet = dataSet;
        this.mType = type;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;
        private final ImageView ivThumb;
        private final ImageView ivFavor;
        private final TextView tvPlayTime;
        private final LinearLayout llList;

        public ViewHolder(View v) {
            super(v);
            // Click 처리
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When locked, the tap is ignored for every type.
                    if(!isLock) {
                        if(mType == 0) {
                            Intent intent = new Intent(mContext, ExoPlayerActivity.class);
                            // Only the video id and title are sent, not the list or a position.
                            intent.putExtra("videoId", mDataSet.get(getAdapterPosition()).getVideoId());
                            intent.putExtra("title", mDataSet.get(getAdapterPosition()).getTitle());
                            mContext.startActivity(intent);
                        } else if(mType == 1) {

                        } else if(mType == 2) {

                        }
                    }
                }
            });

            tvTitle = (TextView) v.findViewById(R.id.title);
            ivThumb = (ImageView) v.findViewById(R.id.img_thumb);
            tvPlayTime = (TextView) v.findViewById(R.id.playTime);
            llList = (LinearLayout) v.findViewById(R.id.ll_list);
            ivFavor = (ImageView) v.findViewById(R.id.favor);
            ivFavor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same lock check as the row tap, so favoriting is also blocked while
                    // locked.
                    if(!isLock) {
                        SqliteQuery sqLiteQuery = new SqliteQuery(mContext, "ganseok5st.db");
                        // An entry already flagged "Y" gets only the toast and no database write,
                        // so repeated taps never insert twice from here.
                        if (mDataSet.get(getAdapterPosition()).getFavor().equals("Y")) {
                            Toast.makeText(mContext, "즐겨찾기에 저장되었습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            // No notify call follows, and onBindViewHolder never reads the favor
                            // flag, so no row is rebound after this change.
                            mDataSet.get(getAdapterPosition()).setFavor("Y");
                            // Seven arguments are passed, with the author last, after the same six
                            // fields in the same order as the favor insert in MainAdapter.
                            sqLiteQuery.favorInsert(mDataSet.get(getAdapterPosition()).getVideoId()
                                    , mDataSet.get(getAdapterPosition()).getThumbUrl()
                                    , mDataSet.get(getAdapterPosition()).getTitle()
                                    , mDataSet.get(getAdapterPosition()).getDate()
                                    , mDataSet.get(getAdapterPosition()).getHits()
                                    , mDataSet.get(getAdapterPosition()).getPlayTime()
                                    , mDataSet.get(getAdapterPosition()).getAuthor());
                            Toast.makeText(mContext, "즐겨찾기에 저장되었습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public ImageView getIvThumb() {
            return ivThumb;
        }

        public TextView getTvPlayTime() {
            return tvPlayTime;
        }
    }

    @Override
    public NoreaAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listrow_norea, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NoreaAdapter.ViewHolder viewHolder, final int position) {
        // 뷰에 표시될 텍스트, 이미지등을 할당
        ManageData data = mDataSet.get(position);

        // Only title, play time and thumbnail are bound; date, hits and the favor flag are not
        // shown in this layout.
        viewHolder.getTvTitle().setText(data.getTitle());
        viewHolder.getTvPlayTime().setText(data.getPlayTime());
        Glide.with(mContext)
                .load(data.getThumbUrl())
                .into(viewHolder.getIvThumb());
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
