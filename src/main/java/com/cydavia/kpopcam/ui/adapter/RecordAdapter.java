/*
 * Lists recordings stored under the kpopcam folder of external storage and lets each row play,
 * share or delete its file. The adapter owns one MediaPlayer: play releases any previous player
 * before starting a new one, and release is public so the owner can free it. A row tap toggles
 * playback, clears every other row's selected flag and rebinds the whole list, so at most one row
 * shows the light gray highlight and moving equalizer. Delete removes the file and its list entry;
 * share hands a content URI to another app.
 */
package com.cydavia.kpopcam.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.RecordData;
import com.cydavia.kpopcam.support.EqualizerViewSmall;

import java.io.File;
import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference from the constructor's raw ArrayList; the delete handler removes entries
     * from it, so the caller's list shrinks too.
     */
    private ArrayList<RecordData> mDataSet;
    /**
     * Null after release(); otherwise the player created by the most recent play() call.
     */
    private MediaPlayer mp;
    private boolean isLock = false;

    public RecordAdapter(Context mContext, ArrayList dataSet) {
        this.mContext = mContext;
        this.mDataSet = dataSet;
    }

    /**
     * Nulling the field makes a second call a no-op and lets the row tap handler stop playback
     * without creating a new player.
     */
    public void release() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
    /**
     * Releasing the previous player first keeps only one recording audible. prepare() blocks the
     * calling thread until the file is ready. Failures are logged and return false, and the caller
     * marks the row selected only on true.
     */
    private boolean play(String title) {
        try {
            if(mp != null)
                mp.release();
            mp = new MediaPlayer();
            // The title is a file name inside the kpopcam folder: a title "x" opens the file x in
            // that folder under the external storage root.
            mp.setDataSource(Environment.getExternalStorageDirectory().getPath() + "/kpopcam/" + title);
            mp.prepare();
            mp.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    private void share(String title) {
        try {
            final String path = Environment.getExternalStorageDirectory().getPath() + "/kpopcam/" + title;
            // A content URI from the app's FileProvider, which the target app is allowed to read.
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path));
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The share goes to one fixed app package; if that app is not installed, startActivity
            // throws and the catch only logs it.
            shareIntent.setPackage("com.kakao.talk");
            mContext.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void delete(String title) {
        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/kpopcam/" + title);
            // File.delete() signals failure by returning false rather than throwing, so the catch
            // handles only thrown errors such as a SecurityException.
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final LinearLayout llList;
        private final EqualizerViewSmall equalizerViewSmall;
        private final ImageView ivDelete;
        private final ImageView ivShare;

        public ViewHolder(View v) {
            super(v);
            // Define click listener for the ViewHolder's View.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with row 0 playing, tapping row 1 plays its file (releasing row 0's
                    // player), marks row 1 selected only if play() returned true, clears row 0 in
                    // the loop and rebinds; tapping row 1 again releases the player and unselects
                    // it.
                    boolean isSelected = mDataSet.get(getAdapterPosition()).getSelected();
                    // 1. 선택된 것을 중단한다.
                    if (isSelected) {
                        release();
                        mDataSet.get(getAdapterPosition()).setSelected(false);
                    // 2. 새로 선택한 것을 재생한다.
                    } else {
                        mDataSet.get(getAdapterPosition()).setSelected(play(mDataSet.get(getAdapterPosition()).getTitle()));
                    }
                    // 3. 선택되지 않은 것들을 전부 해제
                    for (int i = 0; i < mDataSet.size(); i++) {
                        if (getAdapterPosition() != i)
                            mDataSet.get(i).setSelected(false);
                    }
                    // A full rebind is needed because one tap can change two rows: the one just
                    // selected and the one losing its highlight.
                    notifyDataSetChanged();
                }
            });
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            llList = (LinearLayout) v.findViewById(R.id.llList);
            equalizerViewSmall = (EqualizerViewSmall) v.findViewById(R.id.equalizerViewSmall);
            ivDelete = (ImageView) v.findViewById(R.id.ivDelete);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title is read before the entry is removed, since removal shifts every
                    // later row down by one index.
                    delete(mDataSet.get(getAdapterPosition()).getTitle());
                    mDataSet.remove(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
            ivShare = (ImageView) v.findViewById(R.id.ivShare);
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(mDataSet.get(getAdapterPosition()).getTitle());
                }
            });
        }

        public TextView getTvTitle() {
            return tvTitle;
        }
        public LinearLayout getllList() {
            return llList;
        }

        public EqualizerViewSmall getEqualizerViewSmall() {
            return equalizerViewSmall;
        }


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_record, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        RecordData data = mDataSet.get(position);
        viewHolder.getTvTitle().setText(data.getTitle());
        // Bound state mirrors the selected flag, light gray with animated bars when playing and
        // black with stopped bars otherwise, so a recycled view never keeps an old highlight.
        if(data.getSelected()) {
            viewHolder.getllList().setBackgroundColor(Color.LTGRAY);
            viewHolder.getEqualizerViewSmall().animateBars();
        } else {
            viewHolder.getllList().setBackgroundColor(Color.BLACK);
            viewHolder.getEqualizerViewSmall().stopBars();
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }
}
