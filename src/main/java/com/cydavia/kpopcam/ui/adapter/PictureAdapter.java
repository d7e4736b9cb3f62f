/*
 * Shows a list of PictureVo items as picture cards and keeps each card's like state in step with a
 * server. onBindViewHolder loads the image link with Glide, prints the comment and like counts,
 * and picks the filled or empty heart from the favor flag. A tap on the card or on the write label
 * opens PictureDetailActivity with the picture's hash and link. A tap on the heart flips the flag
 * and calls requestAddHeart or requestDelHeart, whose HTTP 200 reply sets the like count and
 * rebinds that row on the UI thread.
 */
package com.cydavia.kpopcam.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.PictureVo;
import com.cydavia.kpopcam.net.NetworkListener;
import com.cydavia.kpopcam.net.WebParam;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.ui.PictureDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy; heart taps change its items' favor flags and like
     * counts in place.
     */
    private ArrayList<PictureVo> dataList;
    /**
     * Used for Glide, the preference read, starting the detail screen and runOnUiThread; the reply
     * handlers cast it to Activity, so it must be one.
     */
    private Context mContext;

    public PictureAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only swaps the reference and does not notify, so a caller that replaces the list after the
     * first layout has to call notifyDataSetChanged itself.
     */
    public void setData(ArrayList<PictureVo> dataList) {
        this.dataList = dataList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPic;
        private final TextView tvReview;
        private final TextView tvHeart;
        private final ImageView ivHeart;
        private final TextView tvWrite;

        public ImageView getIvPic() {
            return ivPic;
        }

        public TextView getTvReview() {
            return tvReview;
        }

        public TextView getTvHeart() {
            return tvHeart;
        }

        public ImageView getIvHeart() {
            return ivHeart;
        }



        public ViewHolder(View v) {
            super(v);
            // Define click listener for the ViewHolder's View.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mContext, PictureDetailActivity.class);
                        // If the holder has been removed, getAdapterPosition returns NO_POSITION
                        // (-1), get(-1) throws and the empty catch turns the tap into a no-op.
                        intent.putExtra("hash", dataList.get(getAdapterPosition()).getHash());
                        intent.putExtra("img", dataList.get(getAdapterPosition()).getLink());
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // ignored
                    }
                }
            });
            ivPic = (ImageView) v.findViewById(R.id.ivPic);
            tvReview = (TextView) v.findViewById(R.id.tvReview);
            tvHeart = (TextView) v.findViewById(R.id.tvHeart);
            ivHeart = (ImageView) v.findViewById(R.id.ivHeart);
            tvWrite = (TextView) v.findViewById(R.id.tvWrite);
            // Because this label has its own listener it consumes its own taps, so the card's
            // listener does not also fire; both open the same detail screen with the same extras.
            tvWrite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(mContext, PictureDetailActivity.class);
                        intent.putExtra("hash", dataList.get(getAdapterPosition()).getHash());
                        intent.putExtra("img", dataList.get(getAdapterPosition()).getLink());
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // ignored
                    }
                }
            });
            ivHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle is skipped while the holder has no current position.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Only the exact string "N" counts as not liked; null or any other value
                        // is treated as liked and routes the tap to the delete request, and
                        // calling equals on the literal keeps a null flag from throwing.
                        if ("N".equals(dataList.get(getAdapterPosition()).getFavor())) {
                            // The flag flips locally before the request; the server reply
                            // supplies the new count, and a failed request flips it back.
                            dataList.get(getAdapterPosition()).setFavor("Y");
                            requestAddHeart(dataList.get(getAdapterPosition()), getAdapterPosition());
                        } else {
                            dataList.get(getAdapterPosition()).setFavor("N");
                            requestDelHeart(dataList.get(getAdapterPosition()), getAdapterPosition());
                        }
                    }
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_picture, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        PictureVo vo = dataList.get(position);
        Glide.with(mContext)
                .load(vo.getLink())
                .centerCrop()
                .into(viewHolder.getIvPic());
        // If the getter returns an int, a bare setText(int) would look it up as a string resource
        // id; appending "" always passes text.
        viewHolder.getTvReview().setText(vo.getCommentCnt()+"");
        viewHolder.getTvHeart().setText(vo.getGoodCnt()+"");
        // The heart image is set only here, so a flag flipped by a tap shows once the row is
        // rebound, which the success path triggers with notifyItemChanged.
        if("N".equals(vo.getFavor()))
            viewHolder.getIvHeart().setBackgroundResource(R.drawable.empty_heart);
        else
            viewHolder.getIvHeart().setBackgroundResource(R.drawable.heart);
    }

    @Override
    public int getItemCount() {
        // Reads dataList directly, so setData must have supplied a list before the RecyclerView
        // first asks for the count.
        return dataList.size();
    }

    /**
     * Posts the picture hash, the stored user id and the package name. On HTTP 200 the body
     * becomes the tapped picture's new like count, and the row at pos, its index at tap time, is
     * rebound; any other reply puts its heart back.
     */
    private void requestAddHeart(PictureVo vo, int pos) {
        String url = "http://server.example/insertGood";
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("hash", vo.getHash());
        hashMap.put("id", PrefUtil.getStringSharedPreference(mContext, "USERID"));
        hashMap.put("packageName", mContext.getPackageName());
        new WebParam(url, hashMap, new NetworkListener() {
            @Override
            public void onResult(int netCode, String data) {
                CLog.d(url + "\n" + netCode + " , " + data);
                if (netCode == 200) {
                    // The body must be a bare integer such as "12"; parseInt throws on anything
                    // else, including an empty body.
                    final int cnt = Integer.parseInt(data);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vo.setGoodCnt(cnt);
                            notifyItemChanged(pos);
                        }
                    });
                } else {
                    // Not taken by the server: the heart goes back.
                    vo.setFavor("N");
                }
            }
        });
    }
    /**
     * Same request shape as requestAddHeart against the delete endpoint: on HTTP 200 the body
     * becomes the new like count and row pos is rebound; any other code puts the flag back to "Y".
     */
    private void requestDelHeart(PictureVo vo, int pos) {
        String url = "http://server.example/deleteGood";
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("hash", vo.getHash());
        hashMap.put("id", PrefUtil.getStringSharedPreference(mContext, "USERID"));
        hashMap.put("packageName", mContext.getPackageName());
        new WebParam(url, hashMap, new NetworkListener() {
            @Override
            public void onResult(int netCode, String data) {
                CLog.d(url + "\n" + netCode + " , " + data);
                if (netCode == 200) {
                    final int cnt = Integer.parseInt(data);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            vo.setGoodCnt(cnt);
                            notifyItemChanged(pos);
                        }
                    });
                } else {
                    vo.setFavor("Y");
                }
            }
        });
    }
}
