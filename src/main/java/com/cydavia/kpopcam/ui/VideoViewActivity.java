/*
 * Plays YouTube videos from a list passed in the intent and shows that list below the player, with
 * the row at mPosition highlighted. onCreate builds mData, picks the starting entry and starts
 * player initialization; onInitializationSuccess keeps the player and loads mVideoId. Row taps,
 * and the end-of-video handler driven by the auto-play and repeat toggles, move mPosition and call
 * loadVideo, which swaps the video, while a full refresh moves the highlight. When stopped in the
 * background while playing, it can hand playback to FloatingViewService, and it stops that service
 * again on restart. Each row's star toggles a favorite flag both in the entry and in a local
 * SQLite table.
 */
package com.cydavia.kpopcam.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.support.SqliteQuery;
import com.cydavia.kpopcam.ui.floating.FloatingViewService;

import java.util.ArrayList;
import java.util.List;

public class VideoViewActivity extends YouTubeFailureRecoveryActivity {
    protected RecyclerView mRecyclerView;
    protected LoadVideoAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Id of the video that is loaded or waiting to load; loadVideo compares against it to avoid
     * reloading the same video.
     */
    private String mVideoId = null;
    private ArrayList<ManageData> mData = new ArrayList<ManageData>();
    private ManageData mSelectEntry;
    /**
     * Index into mData of the playing row; onBindViewHolder highlights the row at this index, and
     * onVideoEnded advances from it.
     */
    private int mPosition;
    private boolean isPause = false;
    /**
     * Set by onPlaying and not reset anywhere in this class; onStop checks it before starting the
     * floating player.
     */
    private boolean isPlaying = false;
    private List<String> mPlaylist = new ArrayList<>();
    /**
     * Entry from the "firstEntry" extra, placed at index 0 ahead of the passed list when present.
     */
    private ManageData mFirstEntry;

    private ToggleButton tbRepeatSet;
    private ToggleButton tbAutoSet;

    /**
     * Null until onInitializationSuccess runs; loadVideo and onDestroy check for that.
     */
    private YouTubePlayer mPlayer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 화면꺼짐 방지 코드
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_video_view);

        tbRepeatSet = (ToggleButton) findViewById(R.id.tb_repeat_set);
        tbAutoSet = (ToggleButton) findViewById(R.id.tb_auto_set);
        // Auto-play starts on, so the next row plays when a video ends unless the user switches it
        // off.
        tbAutoSet.setChecked(true);

        // Defaults to 0 when absent; in the firstEntry branch it indexes the combined list, whose
        // index 0 is the first entry.
        mPosition = getIntent().getIntExtra("position", 0);

        // With a "firstEntry" extra, the list is that entry followed by "list", and the video to
        // play comes from "selectEntry" rather than from the position; for example firstEntry A
        // with list [B, C] gives mData [A, B, C].
        if (getIntent().hasExtra("firstEntry")){
            mFirstEntry = getIntent().getParcelableExtra("firstEntry");
            mSelectEntry = getIntent().getParcelableExtra("selectEntry");
            ArrayList<ManageData> tempData = getIntent().getParcelableArrayListExtra("list");
            mData.add(mFirstEntry);
            mData.addAll(tempData);
        }else{
            ArrayList<ManageData> tempData = getIntent().getParcelableArrayListExtra("list");
            mData.addAll(tempData);
            // Without it, the played entry is the one at "position" in the passed list, so that
            // position must lie inside the list.
            mSelectEntry = mData.get(mPosition);
        }

        // Only the id is kept here; the player loads it once initialization succeeds.
        mVideoId = mSelectEntry.getVideoId();   // 플레이 동영상 ID 받아오기

        YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        // Initialization runs asynchronously with this activity as the listener, so the video is
        // loaded later in onInitializationSuccess rather than here.
        youTubePlayerFragment.initialize(getKey(), this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // 레이아웃 매니저, 어답터 연결
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new LoadVideoAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);

        // Brings the starting row into view; its grey highlight comes from mPosition in
        // onBindViewHolder.
        mRecyclerView.scrollToPosition(mPosition);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        CLog.d("onInitializationSuccess wasRestored : "+wasRestored);
        mPlayer = player; // 전역변수로 Youtube 플레이어 갖고 있기
        mPlayer.setPlaybackEventListener(eventListener);
        mPlayer.setPlayerStateChangeListener(playerStateChangeListener);
        mPlayer.setShowFullscreenButton(false);  // "fullscreen button" 숨기기

        // A restored player has brought back its previous state and video, so loading again is
        // skipped.
        if (!wasRestored) {
            player.loadVideo(mVideoId); // "YouTube Video ID"
        }
    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
    }

    /**
     * Only onPlaying changes state, setting the flag that onStop checks; the other callbacks only
     * log.
     */
    YouTubePlayer.PlaybackEventListener eventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onPlaying() {
            CLog.d("###########onPlaying##########");
            isPlaying = true;
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
            CLog.d("###########onStopped##########");
        }

        @Override
        public void onBuffering(boolean b) {
            CLog.d("###########onBuffering##########");
        }

        @Override
        public void onSeekTo(int i) {
            CLog.d("###########onSeekTo "+i+" ##########");
        }
    };

    /**
     * Only onVideoEnded acts on the player's state; the other callbacks only log it.
     */
    YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {
            CLog.d("###########onLoading##########");
        }

        @Override
        public void onLoaded(String s) {
            CLog.d("###########onLoaded "+s+" ##########");
        }

        @Override
        public void onAdStarted() {
            CLog.d("###########onAdStarted##########");
        }

        @Override
        public void onVideoStarted() {
            CLog.d("###########onVideoStarted##########");
        }

        @Override
        public void onVideoEnded() {
            CLog.d("###########onVideoEnded##########");
            // With auto-play on, the next row plays, and at the last row repeat decides whether to
            // wrap to row 0; with auto-play off, repeat replays the same video. For example, with
            // 3 rows, mPosition 2 and repeat on, mPosition becomes 0.
            if(tbAutoSet.isChecked()){
                CLog.d("tbAutoSet true");
                // mData.size()-1 is the last index: with 3 rows, positions 0 and 1 advance, while
                // position 2 falls through to the repeat check.
                if(mPosition < mData.size()-1){
                    mPosition += 1;
                    // Not forced: if the next row has the same id as the current video, loadVideo
                    // skips it and playback stays ended.
                    loadVideo(mData.get(mPosition).getVideoId(), false);
                    // Rebinds every row so the grey highlight moves to the new mPosition.
                    mAdapter.notifyDataSetChanged();
                }else{
                    if(tbRepeatSet.isChecked()){
                        CLog.d("tbRepeatSet true");
                        mPosition = 0;
                        // Forced, since with a single row the id equals mVideoId.
                        loadVideo(mData.get(mPosition).getVideoId(), true);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        CLog.d("tbRepeatSet false");
                    }
                }
            }else{
                CLog.d("tbAutoSet false");
                if(tbRepeatSet.isChecked()){
                    CLog.d("tbRepeatSet true");
                    // Forced reload of the same id, which loadVideo would otherwise skip;
                    // mPosition is unchanged, so the list needs no refresh.
                    loadVideo(mData.get(mPosition).getVideoId(), true);
                }else{
                    CLog.d("tbRepeatSet false");
                }
            }
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            CLog.d("###########onError "+errorReason.toString()+" ##########");
        }
    };

    /**
     * Loads only a different non-null id, unless isRepeat forces a reload. A null id with isRepeat
     * false does nothing. Before the player is initialized only mVideoId changes, and
     * onInitializationSuccess loads it.
     */
    public void loadVideo(String videoId, boolean isRepeat) {
        // Example: with mVideoId "a", loadVideo("b", false) loads b, loadVideo("a", false) does
        // nothing, and loadVideo("a", true) reloads a.
        if (videoId != null && !videoId.equals(mVideoId)) {
            mVideoId = videoId;
            if (mPlayer != null) mPlayer.loadVideo(videoId);
        }else if (isRepeat) {
            mVideoId = videoId;
            if (mPlayer != null) mPlayer.loadVideo(videoId);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving for the background (not finishing) while a video plays with the floating player
        // switched on hands the list and the current position over to FloatingViewService.
        if (!isFinishing() && isPlaying && "Y".equals(PrefUtil.getStringSharedPreference(getApplicationContext(), "floatingon"))) {
            Intent floating = new Intent(VideoViewActivity.this, FloatingViewService.class);
            floating.putExtra("autoplay", tbAutoSet.isChecked());
            floating.putExtra("repeatplay", tbRepeatSet.isChecked());
            // The "duration" extra carries the current playback offset in milliseconds, not the
            // length of the video.
            floating.putExtra("position", mPosition);
            floating.putExtra("duration", mPlayer.getCurrentTimeMillis());
            // ManageData is Parcelable, so the whole list, including a prepended first entry,
            // travels in the intent.
            floating.putExtra("list", mData);
            startService(floating);
            // The activity's own player is paused once position and time have been handed over.
            mPlayer.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the foreground stops FloatingViewService whether or not onStop started it;
        // stopping a service that isn't running has no effect.
        closeFlatingView();
    }

    public void closeFlatingView(){
        Intent floating = new Intent(VideoViewActivity.this, FloatingViewService.class);
        stopService(floating);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release is skipped when initialization never succeeded and mPlayer is still null.
        if (mPlayer != null)
            mPlayer.release();
    }


    /**
     * Adapter over the same list object as mData; it reads and changes the enclosing activity's
     * mPosition, so taps and highlighting stay in step with playback.
     */
    private class LoadVideoAdapter extends RecyclerView.Adapter<LoadVideoAdapter.ViewHolder> {
        private ArrayList<ManageData> mDataSet;
        private Context mContext;

        public class ViewHolder extends RecyclerView.ViewHolder{
            private final TextView tvTitle;
            private final TextView tvDate;
            private final ImageView ivThumb;
            private final ImageView ivFavor;
            private final TextView tvHits;
            private final TextView tvPlayTime;
            private final LinearLayout llList;
            private final ImageView ivAddList;

            public ViewHolder(View v) {
                // ViewHolder Constructor (생성자)
                super(v);

                // item view를 Click 했을때
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current index; it is stored first so
                        // that the refresh below highlights the tapped row.
                        mPosition = getAdapterPosition();
                        // Not forced, so tapping the row that is already playing does not restart
                        // it.
                        loadVideo(mDataSet.get(getAdapterPosition()).getVideoId(), false);
                        LoadVideoAdapter.this.notifyDataSetChanged();  // 이렇게 해주면 전체 Dataset이 새로고침 된다.
                    }
                });

                tvTitle = (TextView)v.findViewById(R.id.title);
                tvDate = (TextView)v.findViewById(R.id.tv_date);
                ivThumb = (ImageView)v.findViewById(R.id.iv_thumb);
                tvHits = (TextView)v.findViewById(R.id.tv_hits);
                tvPlayTime = (TextView)v.findViewById(R.id.tv_playtime);

                ivFavor = (ImageView)v.findViewById(R.id.iv_favor);
                ivFavor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 클릭한 녀석 데이터를 Favor 테이블에 저장함.(Y or N)
                        SqliteQuery sqLiteQuery = new SqliteQuery(mContext, "ganseok5st.db");
                        // getFavor must be non-null; only "Y" counts as a favorite, so a tap on
                        // any other value adds the entry.
                        if(mDataSet.get(getAdapterPosition()).getFavor().equals("Y")) {
                            mDataSet.get(getAdapterPosition()).setFavor("N");
                            sqLiteQuery.favorDelete(mDataSet.get(getAdapterPosition()).getVideoId());
                        }else{
                            mDataSet.get(getAdapterPosition()).setFavor("Y");
                            // The table row copies the entry's id, thumbnail URL, title, date,
                            // hits and play time, while removal goes by video id alone.
                            sqLiteQuery.favorInsert(
                                    mDataSet.get(getAdapterPosition()).getVideoId(),
                                    mDataSet.get(getAdapterPosition()).getThumbUrl(),
                                    mDataSet.get(getAdapterPosition()).getTitle(),
                                    mDataSet.get(getAdapterPosition()).getDate(),
                                    mDataSet.get(getAdapterPosition()).getHits(),
                                    mDataSet.get(getAdapterPosition()).getPlayTime()
                            );
                        }
                        // Rebinds all rows so onBindViewHolder swaps the star drawable to match
                        // the new flag.
                        LoadVideoAdapter.this.notifyDataSetChanged();
                    }
                });

                llList = (LinearLayout)v.findViewById(R.id.ll_list);
                ivAddList = (ImageView)v.findViewById(R.id.iv_addlist);
            }

            public TextView getTvTitle(){
                return tvTitle;
            }
            public TextView getTvDate(){
                return tvDate;
            }
            public ImageView getIvThumb(){ return ivThumb; }
            public ImageView getIvFavor(){ return ivFavor; }
            public TextView getTvHits(){ return tvHits; }
            public TextView getTvPlayTime(){ return tvPlayTime; }
            public LinearLayout getllList(){ return llList; }
            public ImageView getIvAddList(){ return ivAddList; }
        }

        // 생성자 생성 : 데이터값(객체), Context
        public LoadVideoAdapter(Context ctx, ArrayList dataSet){
            mContext = ctx;
            // The reference is kept, not copied, so favor flags changed here also show in the
            // activity's mData.
            mDataSet = dataSet;
        }

        @Override
        public LoadVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType){
            // 비어있는 ItemView 를 생성한 시점
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listrow_video, viewGroup, false);
            LoadVideoAdapter.ViewHolder vh = new LoadVideoAdapter.ViewHolder(v); // 단지 ViewHolder 타입으로 리턴해주고자 선언한 부분
            return vh;
        }

        // 생성된 ViewHolder 에 데이터 셋팅하기
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            CLog.d("Element " + position + " set.");

            ManageData entryData = mDataSet.get(position);
            viewHolder.getTvTitle().setText(entryData.getTitle());
            viewHolder.getTvDate().setText(entryData.getDate());
            viewHolder.getTvHits().setText(entryData.getHits());
            viewHolder.getTvPlayTime().setText(entryData.getPlayTime());

            // Glide loads the thumbnail asynchronously into the holder's image view.
            Glide.with(mContext).load(entryData.getThumbUrl()).into(viewHolder.getIvThumb());

            // Favor 데이터 셋팅 부분
                if(entryData.getFavor().equals("Y")){
                    // A drawable is set in both branches, since a recycled holder would otherwise
                    // keep the previous row's star.
                    viewHolder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_favor));
                } else {
                    viewHolder.getIvFavor().setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_unfavor));
                }

            // The add-to-list button is hidden on every row of this list.
            viewHolder.getIvAddList().setVisibility(View.GONE);

            // 플레이 중인 동영상 행 강조 표시
            if(mPosition == position) {
                // Both colours are set for the same recycling reason, so only the row at mPosition
                // stays grey.
                viewHolder.getllList().setBackgroundColor(Color.LTGRAY);
            }else{
                viewHolder.getllList().setBackgroundColor(Color.WHITE);
            }
        }

        // RecyclerView 갯수 구하기
        @Override
        public int getItemCount() {
            // Size of the shared list, including the prepended first entry when there is one.
            return mDataSet.size();
        }
    }
}
