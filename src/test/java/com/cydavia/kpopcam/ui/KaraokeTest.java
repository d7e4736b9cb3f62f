/*
 * Drives karaoke mode, which the select screen's third button opens. The main pager's first page
 * holds an inner ViewPager (view_pager) with a songs tab and a recordings tab. Songs arrive from
 * the backend in pages: the first gives nine rows and the next brings the total to eighteen. The
 * tests check paging on a scroll and on a drag, favourites, opening ExoPlayerActivity, retrying
 * when the server is down and leaving early. The recordings test writes a file under external
 * storage, grants the read permission, then plays, shares and deletes it.
 */
package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.ServerTestBase;
import com.cydavia.kpopcam.support.SqliteQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import backend.BackendServer;

/** Select button 3: the karaoke channel's songs and the recordings. */
public class KaraokeTest extends ServerTestBase {
    /**
     * Replaced by openKaraoke before each test and again inside songsRetryThenSayTryAgain.
     */
    private MainActivity main;

    @Before
    public void openKaraoke() {
        main = openMode(R.id.tv_btn3);
    }

    /**
     * The inner pager is built after MainActivity, so this waits until view_pager exists and then
     * returns the page at the given position.
     */
    private View tab(int position) {
        waitFor(() -> main.findViewById(R.id.view_pager) != null);
        return page(main.findViewById(R.id.view_pager), position);
    }

    @Test
    public void songsLoadPageByPageWithoutTooShortOnesAndOpenThePlayer() {
        RecyclerView songs = tab(0).findViewById(R.id.recyclerView);
        waitForCountOnTheMainThread(songs, 9);
        assertEquals("[노래방] 봄날", ((TextView) row(songs, 0).findViewById(R.id.title)).getText().toString());
        // Song length is shown as minutes and seconds, 03:00 for row 0.
        assertEquals("03:00", ((TextView) row(songs, 0).findViewById(R.id.playTime)).getText().toString());

        // Scrolling to the end loads the next page, where only a missing length is left out.
        songs.smoothScrollToPosition(8);
        waitForCountOnTheMainThread(songs, 18);

        row(songs, 1).findViewById(R.id.favor).performClick();
        // This mode's save toast text differs from the one the fancam lists show.
        assertEquals("즐겨찾기에 저장되었습니다.", latestToast());
        assertEquals(1, new SqliteQuery(main, "ganseok5st.db").favorSelect("videoId = 'song002'").size());

        row(songs, 1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the row's id and title as separate string extras, not a ManageData.
        assertEquals("song002", play.getStringExtra("videoId"));
        assertEquals("[노래방] 좋은 날", play.getStringExtra("title"));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aFirstPageThatFitsTheScreenStillPagesOn() {
        RecyclerView songs = tab(0).findViewById(R.id.recyclerView);
        waitFor(() -> songs.getAdapter().getItemCount() == 9);
        assertFalse(songs.canScrollVertically(1));
        // A drag on a list that can't scroll.
        songs.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        songs.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        songs.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 200, 0));
        // The check is at least 18, not exactly 18, in case more pages have loaded by then.
        waitFor(() -> songs.getAdapter().getItemCount() >= 18);
    }

    @Test
    public void leavingBeforeTheSongsArriveIsNoCrash() throws Exception {
        whileTheServerWaits(() -> {
            // A second MainActivity is built and then paused, stopped and destroyed before the
            // songs arrive; the test passes if that raises no exception.
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
            waitFor(() -> true);
            left.pause().stop().destroy();
        });
    }

    @Test
    public void theSongAndRecordingTabsStayTwoWhenTheirViewIsMadeAgain() {
        Fragment container = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter()).getItem(0);
        // Detaching and attaching again rebuilds the outer fragment's view, which sets up the
        // inner pager again.
        container.getFragmentManager().beginTransaction().detach(container).commitNow();
        container.getFragmentManager().beginTransaction().attach(container).commitNow();
        // After the rebuild the inner pager still has exactly the two tabs.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void songsRetryThenSayTryAgain() {
        // With the server down, the song requests fail until the app shows the Try again toast.
        BackendServer.stop();
        try {
            openKaraoke();
            waitFor(() -> "Try again".equals(latestToast()));
        } finally {
            try {
                // The server is restarted in finally so later tests have it; start's checked
                // exception becomes an AssertionError because this method declares none.
                BackendServer.start();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void searchInKaraokeModeFindsNothingWithoutFailing() {
        main.findViewById(R.id.ivSearch).performClick();
        EditText search = main.findViewById(R.id.etSearch);
        search.setText("봄날");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Karaoke mode's search finds nothing even for a song title that is in its list.
        assertEquals("검색 결과가 없습니다.", latestToast());
    }

    @Test
    public void recordingsPlayStopShareAndDelete() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory() + "/kpopcam/");
        folder.mkdirs();
        // The name has a title, an underscore and a timestamp; the list is expected to show the
        // full file name.
        File song = new File(folder, "봄날_20190320120000.wav");
        Files.write(song.toPath(), "RIFF".getBytes());
        // ShadowMediaPlayer needs media info for a data source before it can play it: here a 1000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));

        View page = tab(1);
        // The first visit to the recordings tab asks for READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Going to the songs tab and back lets the recordings page load again now that the
        // permission is granted.
        tab(0);
        page = tab(1);
        RecyclerView records = page.findViewById(R.id.recyclerview_actu);
        waitFor(() -> records.getAdapter().getItemCount() == 1);
        assertEquals(song.getName(), ((TextView) row(records, 0).findViewById(R.id.tvTitle)).getText().toString());

        row(records, 0).performClick();
        // A tap starts playback and greys the row; a second tap stops it and the row turns black
        // again.
        assertEquals(Color.LTGRAY, ((ColorDrawable) row(records, 0).findViewById(R.id.llList).getBackground()).getColor());
        row(records, 0).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) row(records, 0).findViewById(R.id.llList).getBackground()).getColor());

        row(records, 0).findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent is ACTION_SEND sent to one fixed chat app's package.
        assertEquals("com.kakao.talk", share.getPackage());
        // The chat app reads the file through the stream's URI.
        try (InputStream in = main.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals("RIFF", new String(in.readAllBytes()));
        }

        row(records, 0).findViewById(R.id.ivDelete).performClick();
        // Deleting removes the file from storage and the row from the list at once, without any
        // wait.
        assertFalse(song.exists());
        assertEquals(0, records.getAdapter().getItemCount());
    }
}
