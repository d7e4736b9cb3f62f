/*
 * Plays the video whose id arrives in the launching intent, lets the user shift its pitch and
 * tempo, and can record the microphone to a WAV file at the same time. onCreate builds the player,
 * which looks up a stream address on a background thread and hands it to the UI thread to prepare;
 * playback starts only when the music toggle is tapped. Player state changes set both toggles, and
 * the end of the media stops a running recording. Each recorder writes one file and is then
 * dropped, so every new recording gets a fresh timestamped file. The first back press shows the
 * interstitial ad if it has loaded, and each reward earned from the rewarded ad is stored as a
 * preference.
 */
package com.cydavia.kpopcam.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.cydavia.kpopcam.Common;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.support.AppPermissionCheck;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.EqualizerView;
import com.cydavia.kpopcam.support.PrefUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeStreamExtractor;
import org.schabi.newpipe.extractor.stream.VideoStream;

public class ExoPlayerActivity extends Activity implements View.OnClickListener{

    /**
     * Both come from the launching intent: title names the recording files and videoId builds the
     * watch-page address given to the stream extractor.
     */
    private String title, videoId;
    private SimpleExoPlayer player = null;
    private PlayerView playerView = null;
    /**
     * Holds at most one recorder, tied to a single output file; it is set to null after each stop
     * so setupRecord builds a new one for the next recording.
     */
    private Recorder mRecoder = null;
    private TextView tvSpeed, tvPitch;
    private ToggleButton tbRecord, tbMusic;
    private LinearLayout llLoading = null;
    /**
     * True until the interstitial has been shown once; onBackPressed clears it, so closing the ad,
     * which calls onBackPressed again, finishes the activity instead of showing another ad.
     */
    private boolean isShowAd = true;
    private EqualizerView equalizerView;
    private InterstitialAd mInterstitialAd ;
    private RewardedVideoAd mRewardedVideoAd;

    //권한처리
    private final int RC_CHECK_PERMISSION = 9997;
    /**
     * Both must be granted before a recorder is built or started: one to capture the microphone
     * and one to write the WAV file.
     */
    private String[] PERMISSION_LIST_APP_MANDATORY = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on so screen timeout doesn't interrupt playback or recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must be set before setupRecord runs below, because hasPermission reads it on API 23 and
        // up.
        mAppPermissionCheck = new AppPermissionCheck(this);
        title = getIntent().getStringExtra("title");
        videoId = getIntent().getStringExtra("videoId");
        setContentView(R.layout.activity_exoplayer);

        playerView = findViewById(R.id.videoPlayer);

        //keep_left, keep_right
        findViewById(R.id.keep_left).setOnClickListener(this);
        findViewById(R.id.keep_right).setOnClickListener(this);
        findViewById(R.id.tempo_left).setOnClickListener(this);
        findViewById(R.id.tempo_right).setOnClickListener(this);
        tvPitch = findViewById(R.id.tvPitch);
        tvSpeed = findViewById(R.id.tvSpeed);
        tbRecord = findViewById(R.id.tb_record);
        tbRecord.setOnClickListener(this);
        tbMusic = findViewById(R.id.tb_music);
        tbMusic.setOnClickListener(this);
        llLoading = findViewById(R.id.ll_loading);
        // setupRecord builds a recorder only if permission is already granted, and that file's
        // name takes its timestamp from this moment, not from when recording starts.
        initExoPlayer();
        setupRecord();
        equalizerView = findViewById(R.id.equalizer_view);
        // The bars start idle and animate only while recording.
        equalizerView.stopBars();
        initAD();
        initRewardAD();
    }

    private boolean hasPermission() {
        // Below API 23 permissions are granted at install, so only newer versions ask the checker.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || mAppPermissionCheck.hasPermission(PERMISSION_LIST_APP_MANDATORY);
    }
    private AppPermissionCheck mAppPermissionCheck;
    ////////////////////////////////////// FULL AD ///////////////////////////////////
    private void initAD() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Common.FULL_AD_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad comes back through onBackPressed; isShowAd is already false by
                // then, so that call finishes the activity.
                onBackPressed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                CLog.d("onAdLoaded");
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    private void initRewardAD() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        mRewardedVideoAd.setRewardedVideoAdListener( new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                CLog.d("onRewardedVideoAdLoaded");

            }

            @Override
            public void onRewardedVideoAdOpened() {
                CLog.d("onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                CLog.d("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                CLog.d("onRewardedVideoAdClosed");
                //연속적으로 로딩
                mRewardedVideoAd.loadAd(Common.REWARD_AD_ID,
                        new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward is stored in shared preferences as recorduseYn set to Y, so it
                // outlives this activity; nothing in this class reads it back.
                CLog.d("onRewarded");
                // Reward the user.
                PrefUtil.setStringSharedPreference(getApplicationContext(), "recorduseYn", "Y");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                CLog.d("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                CLog.d("onRewardedVideoAdFailedToLoad");
            }

            @Override
            public void onRewardedVideoCompleted() {
                CLog.d("onRewardedVideoCompleted");
            }
        });

        // First load only; later loads are requested each time a rewarded ad is closed.
        mRewardedVideoAd.loadAd(Common.REWARD_AD_ID,
                new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // If the ad hasn't loaded yet, back finishes at once without showing it.
        if (isShowAd && mInterstitialAd.isLoaded()) {
            isShowAd = false;
            mInterstitialAd.show();
        } else {
            finish();
        }
    }

    private void initExoPlayer(){
        // The null check limits player and extraction thread to one each; onDestroy sets player
        // back to null after releasing it.
        if (player==null){
            player = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), new DefaultTrackSelector());
            playerView.setPlayer(player);
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    CLog.d("JEH", "onTimelineChanged called");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    CLog.d("JEH", "onTracksChanged called");
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    CLog.d("JEH", "onLoadingChanged called isLoading : " + isLoading);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    CLog.d("JEH", "onPlayerStateChanged playWhenReady : " + playWhenReady  + " , playbackState : " + playbackState);
                    // This callback also fires when only playWhenReady changes, so a pause from
                    // onPause or the music toggle arrives as STATE_READY with playWhenReady false
                    // and unchecks the toggle.
                    switch (playbackState){
                        case Player.STATE_IDLE:
                            CLog.d("JEH", "IDEL 재상할 미디어가 없음");
                            break;
                        case Player.STATE_BUFFERING:
                            CLog.d("JEH", "BUFFERING");
                            break;
                        case Player.STATE_READY:
                            CLog.d("JEH", "READY");
                            if(playWhenReady ) {
                                CLog.d("JEH", "즉시 재생가능");
                                tbMusic.setChecked(true);
                            } else {
                                CLog.d("JEH", "재생가능 하지만 일시중지");
                                // The first READY after setUrlExoPlayer normally arrives with
                                // playWhenReady false, so this is where the loading overlay is
                                // hidden once the stream can play.
                                llLoading.setVisibility(View.GONE);
                                tbMusic.setChecked(false);
                            }
                            break;
                        case Player.STATE_ENDED:
                            CLog.d("JEH", "END");
                            // If the media ends during a recording, the recording is stopped and
                            // the recorder dropped so the next record tap makes a new file; any
                            // exception here is swallowed, leaving the toggles as far as they got.
                            try {
                                //녹화중이면
                                if(tbRecord.isChecked()) {
                                    equalizerView.stopBars();
                                    tbRecord.setChecked(false);
                                    mRecoder.stopRecording();
                                    mRecoder = null;
                                }
                                tbMusic.setChecked(false);
                            } catch ( Exception e ) { }
                            break;
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    CLog.d("JEH", "onRepeatModeChanged repeatMode : " + repeatMode);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    CLog.d("JEH", "onShuffleModeEnabledChanged shuffleModeEnabled : " + shuffleModeEnabled);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    CLog.d("JEH", "onPlayerError :" + error.getMessage());
                    error.printStackTrace();
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    CLog.d("JEH", "onPositionDiscontinuity :" + reason);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    CLog.d("JEH", "onPlaybackParametersChanged :");
                }

                @Override
                public void onSeekProcessed() {
                    CLog.d("JEH", "onSeekProcessed :");
                }
            });
            // Extraction does network work, so it runs on a plain background thread; its result
            // reaches the player only through setUrlExoPlayer, which posts to the UI thread.
            final String extractorUrl = "https://www.youtube.com/watch?v=" + videoId;
            CLog.d("extractorUrl => " + extractorUrl);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        YoutubeStreamExtractor ext = (YoutubeStreamExtractor) ServiceList.YouTube.getStreamExtractor(extractorUrl);
                        ext.fetchPage();
                        // The first stream with a non-null URL is used, in the order the extractor
                        // returns them; if none has one, the player is never prepared and no error
                        // popup appears.
                        for (VideoStream s : ext.getVideoStreams()) {
                            CLog.d("JEH", "vidoeStream url =>"+s.getUrl());
                            if ( s.getUrl() != null ) {
                                setUrlExoPlayer(s.getUrl());
                                break;
                            }
                        }
                    } catch ( Exception e ) {
                        e.printStackTrace();
                        // Any failure while fetching or parsing the page ends in the error dialog,
                        // which closes the screen.
                        showErrorPopup();
                    }
                }
            }).start();
        }
    }

    private void setUrlExoPlayer(final String url) {
        //플레이어 준비는 runOnUiThread()에서 처리
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // player is null if onDestroy ran while extraction was still going, so a late
                    // URL is dropped.
                    if (player != null) {
                        MediaSource mediaSource = buildMediaSource(Uri.parse(url));
                        // Resets position and state so the new source starts from its beginning;
                        // playWhenReady false leaves starting playback to the music toggle.
                        player.prepare(mediaSource, true, true);
                        player.setPlayWhenReady(false);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    //로딩에러가 발생했을경우 aleret 보여준다
    private void showErrorPopup() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The user may have left the screen before the extraction failed.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Not cancelable, so the only way out is the button, which finishes the activity.
                new AlertDialog.Builder(ExoPlayerActivity.this)
                        .setMessage("영상 로딩에 실패하였습니다. 다시 시도해주세요.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).show();
            }
        });
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing session is paused; the resulting state change unchecks the music toggle,
        // so coming back to the screen doesn't resume playback by itself.
        if ( tbMusic.isChecked() && player != null) {
            player.setPlayWhenReady(false);
        }
    }



    private MediaSource buildMediaSource(Uri uri) {
        // The user agent combines the string given here as the application name, the app's version
        // name, the Android version and the ExoPlayer version.
        String userAgent = Util.getUserAgent(this, "androidwave");
        // An extractor source reads the URL as a single progressive media file rather than an
        // adaptive manifest.
        return new ExtractorMediaSource.Factory(
                new DefaultDataSourceFactory(
                        this,
                        userAgent,
                        new DefaultBandwidthMeter()))
                .createMediaSource(uri);
    }

    /**
     * speed and pitch are the multipliers sent to the player, starting at the normal rate; tSpeed
     * and tPitch count net button steps, and the labels show those counts.
     */
    float speed = 1.0f, pitch = 1.0f;
    int tSpeed = 0, tPitch = 0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keep_right :
                // Each step moves the multiplier by 0.1 and the counter by one: two right taps
                // from the start give pitch about 1.2 and the label 2.
                tPitch++;
                pitch = pitch + 0.1f;
                player.setPlaybackParameters(new PlaybackParameters(speed,pitch));
                updateUI();
                break;
            case R.id.keep_left :
                // Lowering is applied only while the multiplier is above 0.1; when it is refused,
                // the counter stays as it was too.
                if (pitch > 0.1f) {
                    tPitch--;
                    pitch = pitch - 0.1f;
                    player.setPlaybackParameters(new PlaybackParameters(speed,pitch));
                    updateUI();
                }
                break;
            case R.id.tempo_right :
                // Tempo steps by 0.1 in the same way, e.g. three right taps from the start give
                // speed about 1.3 and the label 3; pitch is sent along unchanged.
                tSpeed++;
                speed = speed+0.1f;
                player.setPlaybackParameters(new PlaybackParameters(speed,pitch));
                updateUI();
                break;
            case R.id.tempo_left :
                if (speed > 0.1f){
                    tSpeed--;
                    speed = speed-0.1f;
                    player.setPlaybackParameters(new PlaybackParameters(speed,pitch));
                    updateUI();
                }
                break;
            case R.id.tb_record :
                // The toggle has already flipped by the time onClick runs, so isChecked tells
                // whether the user just switched recording on or off.
                if ( hasPermission() ) {
                    // There is no recorder after any stop, or when permission was granted after
                    // onCreate; setupRecord builds one here and stamps its file with the current
                    // time.
                    if ( mRecoder == null ) {
                        setupRecord();
                    }
                    if ( tbRecord.isChecked() ) {
                        try {
                            //파형시작
                            equalizerView.animateBars();
                            mRecoder.startRecording();
                        } catch ( Exception e ) {
                            // If starting fails, the bars and the toggle are reset so the UI
                            // doesn't show a recording that isn't running.
                            equalizerView.stopBars();
                            tbRecord.setChecked(false);
                        }
                    }
                    else {
                        try {
                            //파형정지
                            equalizerView.stopBars();
                            mRecoder.stopRecording();
                            // A stopped recorder can't start again; the next record tap sets up a
                            // new one with a new file.
                            mRecoder = null;
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Without permission the tap is undone and the system request is shown; the
                    // user has to tap again after granting.
                    tbRecord.setChecked(false);
                    mAppPermissionCheck.requestUsePermission(RC_CHECK_PERMISSION);
                }
                break;
            case R.id.tb_music :
                // Playback follows the toggle directly; the state listener may switch the toggle
                // back when the player pauses or reaches the end.
                if ( tbMusic.isChecked() ) {
                    player.setPlayWhenReady(true);
                } else {
                    player.setPlayWhenReady(false);
                }
                break;
        }
    }

    private void setupRecord() {
        // Without permission mRecoder stays null; onClick calls this again once permission is
        // granted.
        if ( hasPermission() ) {
            mRecoder = OmRecorder.wav(
                    new PullTransport.Default(mic(), new PullTransport.OnAudioChunkPulledListener() {
                        @Override public void onAudioChunkPulled(AudioChunk audioChunk) {

                        }
                    }), file());
        }
    }


    private File file() {
        // Creates the kpopcam folder at the root of external storage if it is missing; the result
        // of mkdirs is not checked.
        File file = new File(Environment.getExternalStorageDirectory()+"/kpopcam/");
        if(!file.exists())
            file.mkdirs();
        // The name is the title, an underscore, a 14-digit stamp from year down to second, then
        // .wav; a missing title extra gives the text null in its place.
        return new File(Environment.getExternalStorageDirectory()+"/kpopcam/", title + "_"  + getNow() +".wav");
    }

    private String getNow() {
        Calendar calendar = Calendar.getInstance();
        java.util.Date date = calendar.getTime();
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMddHHmmss");
        return formater.format(date);
    }

    private PullableSource mic() {
        // Mono 16-bit PCM from the microphone at 44100 Hz, which is 44100 × 2 = 88200 bytes of
        // audio per second of recording.
        return new PullableSource.Default(
                new AudioRecordConfig.Default(
                        MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                        AudioFormat.CHANNEL_IN_MONO, 44100
                )
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and only by logging whether the result was OK.
        if ( requestCode == 0 ) {
            if ( resultCode == RESULT_OK ) {
                CLog.d("JEH", "Saved Record wav");
            } else {
                CLog.d("JEH", "cancel Record wav");
            }
        }
    }


    private void updateUI(){
        // Shows the step counts, not the multipliers: after one pitch step down from the start the
        // label reads -1 while pitch is about 0.9.
        tvSpeed.setText(Integer.toString(tSpeed));
        tvPitch.setText(Integer.toString(tPitch));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener means rewarded-ad callbacks no longer reach this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(null);
        if(player!=null){
            // The view is detached before the player is released, and the field is set to null so
            // that a pending setUrlExoPlayer post finds no player.
            playerView.setPlayer(null);
            player.release();
            player=null;
        }
        if ( mRecoder != null ) {
            try {
                // Only a running recording is stopped; a recorder that was built but never started
                // is just dropped.
                if ( tbRecord.isChecked() ) {
                    mRecoder.stopRecording();
                }
            } catch ( Exception e) {

            }
            mRecoder = null;
            if ( equalizerView != null ) {
                equalizerView = null;
            }
        }
    }
}
