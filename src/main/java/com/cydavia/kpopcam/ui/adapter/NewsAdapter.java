/*
 * Binds AliAdModel items to item_news rows. setData swaps in the list, and onBindViewHolder fills
 * the title, description, date and price and loads the picture through Glide. A click listener,
 * set once per holder, opens the item's link with ACTION_VIEW. The price and the picture collapse
 * with GONE when their field is empty, so one layout serves both articles and products.
 */
package com.cydavia.kpopcam.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.AliAdModel;

import java.util.ArrayList;

/**
 * News and product rows. Image and price show only where the item has them; a tap opens the
 * item's link.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    private ArrayList<AliAdModel> dataList = new ArrayList<>();
    private Context mContext;

    public NewsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only the reference is replaced and no observer is notified, so rows show the new list only
     * after a notify call or a rebind.
     */
    public void setData(ArrayList<AliAdModel> dataList) {
        this.dataList = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPic;
        private final TextView tvTitle;
        private final TextView tvDesc;
        private final TextView tvDate;
        private final TextView tvPrice;

        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder opens the link of
                    // the item it shows now rather than the one it was first bound to.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataList.get(getAdapterPosition()).link));
                    mContext.startActivity(intent);
                }
            });
            ivPic = (ImageView) v.findViewById(R.id.ivPic);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvDesc = (TextView) v.findViewById(R.id.tvDesc);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_news, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        AliAdModel model = dataList.get(position);
        viewHolder.tvTitle.setText(model.title);
        viewHolder.tvDesc.setText(model.desc);
        viewHolder.tvDate.setText(model.pubDate);
        viewHolder.tvPrice.setText(model.price);
        // Visibility is set in both directions on every bind because holders are reused; otherwise
        // a product row could inherit a hidden price from an earlier article row.
        viewHolder.tvPrice.setVisibility(TextUtils.isEmpty(model.price) ? View.GONE : View.VISIBLE);
        // The picture follows the same rule: an empty imgurl hides the view, and any other value
        // shows it again before Glide loads into it.
        if (TextUtils.isEmpty(model.imgurl)) {
            viewHolder.ivPic.setVisibility(View.GONE);
        } else {
            viewHolder.ivPic.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(model.imgurl).centerCrop().into(viewHolder.ivPic);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
