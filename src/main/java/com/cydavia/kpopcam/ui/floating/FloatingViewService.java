/*
 * Shows a movable overlay window that holds a YouTube player and plays entries from a list passed
 * in the start intent. onCreate inflates the overlay, adds it to the window manager and finds the
 * player view. Each start command copies its extras into fields. It then plays the chosen entry in
 * the existing player, or initializes the player first and plays once it is ready. The ended-state
 * listener reads the same fields to advance, wrap or repeat. Dragging the overlay moves its window
 * position, and the close button or onDestroy removes the window.
 */
package com.cydavia.kpopcam.ui.floating;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.CLog;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FloatingViewService extends Service implements View.OnTouchListener{

    private WindowManager manager;
    private View onTopView;
    /**
     * Last raw screen position of the dragging finger, reset on each down and move, so every move
     * shifts the window only by the distance since the previous event.
     */
    float xpos = 0;
    float ypos = 0 ;

    /**
     * What to do when a video ends: mAutoPlay moves on through the list and mRepeatPlay wraps at
     * the end or replays the same entry.
     */
    private boolean mAutoPlay;
    private boolean mRepeatPlay;
    private ArrayList<ManageData> mData;
    /**
     * Index into mData of the entry now playing; set by each start command and advanced by the
     * ended listener.
     */
    private int mPosition;
    /**
     * Start offset in seconds for the first video of a start command; later videos begin at 0.
     */
    private float mDuration;
    private YouTubePlayerView mPlayerView;
    /**
     * Stays null until initialization succeeds, which decides whether a start command plays at
     * once or initializes first.
     */
    private YouTubePlayer mPlayer;


    public FloatingViewService() {}

    /**
     * Started only; binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart after the process was killed brings no intent and nothing to play.
        if (intent != null) {
            processCommond(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void processCommond(Intent intent) {

        mAutoPlay = intent.getBooleanExtra("autoplay", false);
        mRepeatPlay = intent.getBooleanExtra("repeatplay",false);
        mPosition = intent.getIntExtra("position", 0);
        // The extra is in milliseconds and toSeconds truncates, so 90500 becomes 90 and then the
        // float 90.0.
        mDuration = TimeUnit.MILLISECONDS.toSeconds(intent.getIntExtra("duration", 0));
        mData = intent.getParcelableArrayListExtra("list");

        // mData.get throws IndexOutOfBoundsException if the position extra lies outside the list.
        CLog.d("duration : " + mDuration +" , title : " + mData.get(mPosition).getTitle());

        // A later start command plays its entry in the player that is already set up.
        if (mPlayer != null) {
            loadVideo(mData.get(mPosition).getVideoId(), mDuration);
            return;
        }

        // Nothing plays here: the video is loaded only from onReady, after the player has been
        // handed over.
        mPlayerView.initialize(new YouTubePlayerInitListener () {
            @Override
            public void onInitSuccess(final YouTubePlayer youTubePlayer) {
                // Once this is set, later start commands take the early path above instead of
                // initializing again.
                mPlayer = youTubePlayer;
                mPlayer.addListener(new AbstractYouTubePlayerListener() {

                    @Override
                    public void onReady() {
                        // Reads mPosition and mDuration as they are when ready fires, so it plays
                        // the most recent start command's choice.
                        loadVideo(mData.get(mPosition).getVideoId(), mDuration);
                    }

                    @Override
                    public void onStateChange(PlayerConstants.PlayerState state) {
                        // Only ENDED has a branch; every other state is ignored.
                        switch (state) {
                            case ENDED:
                                CLog.d("ENDED");

                                // Example with three entries: at index 1 autoplay moves to index
                                // 2; at index 2 it wraps to 0 only if repeat is on, and otherwise
                                // playback stops. Without autoplay, repeat replays the current
                                // entry from the start.
                                if (mAutoPlay) {

                                    CLog.d("mAutoPlay true");
                                    if (mPosition < mData.size() - 1) {
                                        mPosition ++;
                                        loadVideo(mData.get(mPosition).getVideoId(), 0);
                                    } else {
                                        if (mRepeatPlay) {

                                            CLog.d("mRepeatPlay true");
                                            mPosition = 0;
                                            loadVideo(mData.get(mPosition).getVideoId(), 0);
                                        } else {
                                            CLog.d("mRepeatPlay false");
                                        }
                                    }
                                } else {
                                    CLog.d("tbAutoSet false");
                                    if (mRepeatPlay) {

                                        CLog.d("mRepeatPlay true");
                                        loadVideo(mData.get(mPosition).getVideoId(), 0);
                                    } else {
                                        CLog.d("mRepeatPlay false");
                                    }
                                }
                                break;
                        }
                    }
                });
            }
        }, true);
    }

    /**
     * Does nothing until the player exists, so calls made before initialization are dropped.
     */
    private void loadVideo(String id, float position){
        if (mPlayer != null){
            mPlayer.loadVideo(id,position);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Inflated with no parent, so size and position come only from the window parameters
        // below.
        onTopView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_framlayout, null);
        onTopView.setOnTouchListener(this);

        final int LAYOUT_FLAG;
        // Apps on Android O and later must use the application overlay type for such windows,
        // while older versions use the phone type. Both need the draw-over-other-apps permission.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so key and keyboard input stay with the app underneath. Not touch modal,
        // so touches outside the overlay reach the windows behind it, and watch-outside delivers
        // ACTION_OUTSIDE events to the overlay.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the screen's top-left corner, which the drag
        // code changes directly.
        params.gravity = Gravity.TOP | Gravity.LEFT;


        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        manager.addView(onTopView, params);

        ImageView closeBtn = (ImageView)onTopView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nulling the view lets onDestroy skip a second removeView, which would throw for
                // a view that is no longer attached.
                manager.removeView(onTopView);
                onTopView = null;
                stopSelf();
            }
        });

        // Set here because onCreate runs before any onStartCommand, and processCommond relies on
        // this field.
        mPlayerView = (YouTubePlayerView) onTopView.findViewById(R.id.youtube_player_view);
        mPlayerView.getPlayerUIController().showFullscreenButton(false);
        mPlayerView.getPlayerUIController().showYouTubeButton(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player on every destroy, whether or not the overlay was already closed.
        mPlayerView.release();
        if (onTopView != null) {
            manager.removeView(onTopView);
            onTopView = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {


        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Only single-finger gestures drag the window.
                if(motionEvent.getPointerCount() == 1) {
                    xpos = motionEvent.getRawX();
                    ypos = motionEvent.getRawY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(motionEvent.getPointerCount() == 1) {
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();

                    // Previous minus current position: a finger moving from x 100 to 130 gives
                    // diffX -30, so lp.x rises by 30 and the window follows the finger.
                    float diffX = xpos - motionEvent.getRawX();
                    float diffY = ypos - motionEvent.getRawY();

                    xpos = motionEvent.getRawX();
                    ypos = motionEvent.getRawY();

                    lp.x -= diffX;
                    lp.y -= diffY;

                    manager.updateViewLayout(view, lp);

                    // Consumes the move; the other cases return false so the view can still handle
                    // the touch itself.
                    return true;
                }
                break;
        }

        return false;
    }
}
