package com.cydavia.kpopcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.cydavia.kpopcam.ui.IntroActivity;
import com.cydavia.kpopcam.ui.MainActivity;
import com.cydavia.kpopcam.ui.SelectActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in; waitFor runs the main looper, 50 ms of its clock at a time, until
 * the app's answer arrives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    /** Every test begins behind the app's start, the launcher activity, once it has gone on. */
    @Before
    public void launch() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        waitFor(intro::isFinishing);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper for a second, for threads that the app started to finish. */
    public static void waitASecond() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Waits for a list to reach count, and fails if its count changes while the main looper isn't
     * running, that is from another thread.
     */
    public static void waitForCountOnTheMainThread(RecyclerView list, int count) {
        waitFor(() -> {
            int seen = list.getAdapter().getItemCount();
            if (seen == count) {
                return true;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            assertEquals("changed off the main thread", seen, list.getAdapter().getItemCount());
            return false;
        });
    }

    /**
     * Runs steps while the backend holds its answers back, then lets them go, gives the app's
     * threads a second to take them and fails on any exception that a thread didn't catch.
     */
    public static void whileTheServerWaits(Runnable steps) throws Exception {
        Field answers = BackendServer.class.getDeclaredField("devices");
        answers.setAccessible(true);
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler given = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            synchronized (answers.get(null)) {
                steps.run();
            }
            waitASecond();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(given);
        }
        assertEquals(Collections.emptyList(), uncaught);
    }

    /** The row at position once the list shows it. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows a pager's page, as a settled swipe would, and returns its fragment's view. */
    public static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        waitFor(() -> true);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Taps a mode button of the select screen and opens the main screen it leads to. */
    public static MainActivity openMode(int button) {
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(button).performClick();
        waitFor(() -> shadowOf(select).peekNextStartedActivity() != null);
        return next(MainActivity.class);
    }

    /** The activity the app started next, built and shown as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
