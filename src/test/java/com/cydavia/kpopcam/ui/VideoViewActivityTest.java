/*
 * Opens VideoViewActivity on ManageData lists built here and checks which row is highlighted, what
 * happens when a video ends, and when FloatingViewService is started or stopped. intent(position,
 * rows) builds rows entries with ids v0, v1 and so on, and picks the starting row; highlighted
 * finds the playing row by its grey background. The tests call
 * playerStateChangeListener.onVideoEnded directly instead of playing a video to its end. Tests
 * that expect the floating player first set the floatingon preference to Y, and overlay() finds
 * that player's view among the windows the WindowManager holds.
 */
package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.ServerTestBase;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.support.SqliteQuery;
import com.cydavia.kpopcam.ui.floating.FloatingViewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;

/** The video screen, its auto and repeat rules, and the floating player it hands over to. */
public class VideoViewActivityTest extends ServerTestBase {
    /**
     * Always builds a three-row list, which is the size highlighted is written for.
     */
    private ActivityController<VideoViewActivity> open(int position) {
        return Robolectric.buildActivity(VideoViewActivity.class, intent(position, 3)).setup();
    }

    private static Intent intent(int position, int rows) {
        ArrayList<ManageData> list = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            // The second argument is the entry's videoId (v0 is looked up in the favourites
            // check), the third its title.
            list.add(new ManageData("", "v" + i, "영상 " + i, "", "", "", "N", "N"));
        }
        return new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("position", position).putExtra("list", list);
    }

    /**
     * Only rows 0 to 2 are checked, so this fits three-row lists; -1 means no row is grey.
     */
    private static int highlighted(VideoViewActivity video) {
        RecyclerView list = video.findViewById(R.id.recycler);
        for (int i = 0; i < 3; i++) {
            if (((ColorDrawable) row(list, i).findViewById(R.id.ll_list).getBackground()).getColor() == Color.LTGRAY) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void playsTheChosenRowAndATappedRowAndStarsIt() {
        VideoViewActivity video = open(1).get();
        // The row named by the position extra is the one playing at start.
        assertEquals(1, highlighted(video));
        RecyclerView list = video.findViewById(R.id.recycler);
        row(list, 2).performClick();
        // Tapping another row moves the highlight to it.
        assertEquals(2, highlighted(video));

        row(list, 0).findViewById(R.id.iv_favor).performClick();
        assertEquals(1, new SqliteQuery(video, "ganseok5st.db").favorSelect("videoId = 'v0'").size());
    }

    @Test
    public void videoEndAdvancesAndAtTheLastRowRepeatDecides() {
        VideoViewActivity video = open(1).get();
        video.playerStateChangeListener.onVideoEnded();
        // When row 1 ends, row 2 plays next.
        assertEquals(2, highlighted(video));
        video.playerStateChangeListener.onVideoEnded();
        // The last row ending with repeat off leaves the highlight where it is.
        assertEquals(2, highlighted(video));

        video.findViewById(R.id.tb_repeat_set).performClick();
        video.playerStateChangeListener.onVideoEnded();
        // With repeat on, the last row ending wraps around to row 0.
        assertEquals(0, highlighted(video));
    }

    @Test
    public void aSingleRowWithAutoAndRepeatPlaysAgainFromItsStart() {
        PrefUtil.setStringSharedPreference(RuntimeEnvironment.getApplication(), "floatingon", "Y");
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent(0, 1)).setup();
        // Ten seconds of main looper time pass before the video ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.get().findViewById(R.id.tb_repeat_set).performClick();
        controller.get().playerStateChangeListener.onVideoEnded();
        waitFor(() -> true);
        controller.pause().stop();
        // The duration extra given to the floating service is below 10000 ms, the ten seconds
        // idled above, so the single row started again from zero.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getIntExtra("duration", -1) < 10000);
    }

    @Test
    public void aRowTappedBeforeThePlayerIsReadyLeavesTheScreenRunning() {
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent(0, 3)).create();
        // loadVideo is called after create but before start and resume; the test passes if the
        // screen then runs without an exception.
        controller.get().loadVideo("v2", false);
        controller.start().resume().visible();
        waitFor(() -> true);
    }

    @Test
    public void leavingWhilePlayingStartsTheFloatingPlayerAndComingBackStopsIt() {
        PrefUtil.setStringSharedPreference(RuntimeEnvironment.getApplication(), "floatingon", "Y");
        ActivityController<VideoViewActivity> controller = open(2);
        waitFor(() -> true);
        controller.pause().stop();
        Intent floating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), floating.getComponent().getClassName());
        // The floating player gets the row that was playing (2) and is told to start playing.
        assertEquals(2, floating.getIntExtra("position", -1));
        assertTrue(floating.getBooleanExtra("autoplay", false));

        Robolectric.buildService(FloatingViewService.class, floating).create().startCommand(0, 1);
        View overlay = overlay();
        waitFor(() -> true);
        float dp = overlay.getResources().getDisplayMetrics().density;
        // The overlay must be 240 by 135 dp in pixels; for example at density 2 that is 480x270.
        assertEquals("a 240dp × 135dp player", Math.round(240 * dp) + "x" + Math.round(135 * dp), overlay.getWidth() + "x" + overlay.getHeight());
        overlay.findViewById(R.id.close_btn).performClick();
        // The close button removes the overlay window.
        assertNull(overlay());

        controller.restart();
        // Coming back to the screen stops the floating service.
        assertEquals(FloatingViewService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aStickyRestartWithoutItsIntentKeepsTheOverlay() {
        FloatingViewService service = Robolectric.buildService(FloatingViewService.class).create().get();
        // A null intent with the retry flag, as on a restart by the system, must still leave the
        // overlay added.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertNotNull(overlay());
    }

    /**
     * Picks the window whose view contains close_btn; null when no such window is added.
     */
    private static View overlay() {
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.close_btn) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void finishingDoesNotStartTheFloatingPlayer() {
        PrefUtil.setStringSharedPreference(RuntimeEnvironment.getApplication(), "floatingon", "Y");
        ActivityController<VideoViewActivity> controller = open(0);
        waitFor(() -> true);
        controller.get().finish();
        controller.pause().stop();
        // A screen that is finishing starts no floating player, even with floatingon set to Y.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
