/*
 * Shows a list of PictureReviewVo entries, one row each with the writer's user id, the date and
 * the message text, all taken straight from the item. The list comes from setData, which only
 * stores the reference, so it must be set before the RecyclerView binds or counts rows, and a
 * later swap needs a notify from the caller.
 */
package com.cydavia.kpopcam.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.PictureReviewVo;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {
    private ArrayList<PictureReviewVo> dataList;
    private Context mContext;
    public ReviewAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(ArrayList<PictureReviewVo> dataList) {
        this.dataList = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvUserId;
        private final TextView tvDate;
        private final TextView tvMsg;

        public ViewHolder(View v) {
            super(v);
            // Define click listener for the ViewHolder's View.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            tvUserId = (TextView) v.findViewById(R.id.tvUserId);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvMsg = (TextView) v.findViewById(R.id.tvMsg);

        }

        public TextView getTvUserId() {
            return tvUserId;
        }

        public TextView getTvDate() {
            return tvDate;
        }

        public TextView getTvMsg() {
            return tvMsg;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_reply, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // All three texts are overwritten on every bind, so a recycled view never shows a previous
        // review.
        PictureReviewVo vo = dataList.get(position);
        viewHolder.getTvUserId().setText(vo.getUserId());
        viewHolder.getTvDate().setText(vo.getDate());
        viewHolder.getTvMsg().setText(vo.getMsg());

    }

    @Override
    public int getItemCount() {
        // Throws if setData has not supplied a list yet, since dataList starts out null.
        return dataList.size();
    }
}
