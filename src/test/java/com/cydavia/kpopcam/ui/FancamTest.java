/*
 * Exercises fancam mode, which the select screen's first button opens, against the test backend
 * from ServerTestBase. Common keeps the channel names and ids in static fields, so openFancams
 * clears them and then opens MainActivity through that button; each test therefore starts from
 * channels loaded by its own open. The tests work the ViewPager's channel pages, the header entry
 * above each list, the star and add-list controls on rows, the play-selected button and the search
 * box. They check the toasts, the favor table in ganseok5st.db and the extras of the activities
 * that get started.
 */
package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavia.kpopcam.Common;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.ServerTestBase;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.SqliteQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

/** Select button 1, the channel tabs, favourites in the lists, the play list and search. */
public class FancamTest extends ServerTestBase {
    /**
     * The MainActivity under test; openFancams replaces it, and the favourites test calls
     * openFancams a second time to get a freshly built list.
     */
    private MainActivity main;

    @Before
    public void openFancams() {
        // Static values outlive a test, so without this reset the check on CHANNEL_NAME1 could
        // pass on names left by an earlier test.
        Common.CHANNEL_NAME1 = null;
        Common.CHANNEL_ID1 = null;
        main = openMode(R.id.tv_btn1);
    }

    /**
     * Looks the list up by the pager's child index, so the page must already have been created;
     * with ViewPager's default offscreen limit of one, page 1 exists while page 0 is shown.
     */
    private RecyclerView list(int page) {
        return (RecyclerView) ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.fragment_recycler_view);
    }

    @Test
    public void channelTabsShowHeaderAndListAndLoadAnotherChannel() {
        // The first channel's name is filled in by the open that happened in openFancams.
        assertEquals("트와이스 직캠", Common.CHANNEL_NAME1[0]);
        // The header shows the first video and the list holds the rest, so a four-row list has row
        // 0 as the second video (fancam002) and the header as fancam001.
        waitFor(() -> list(0).getAdapter().getItemCount() == 4);
        assertEquals("트와이스 나연 직캠 4K", ((TextView) main.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("트와이스 정연 직캠 4K", ((TextView) row(list(0), 0).findViewById(R.id.title)).getText().toString());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The second channel's page loads its own list, here three rows.
        waitFor(() -> list(1).getAdapter().getItemCount() == 3);
        assertEquals("블랙핑크 제니 직캠 4K", ((TextView) row(list(1), 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aRevisitedChannelTabStillSendsItsHeaderWithARowTap() {
        // Moving two pages away lets the pager drop page 0's view, so coming back builds that view
        // again; the row tap must still carry the header entry.
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitFor(() -> list(0).getAdapter().getItemCount() == 4);
        page(pager, 2);
        RecyclerView first = page(pager, 0).findViewById(R.id.fragment_recycler_view);
        row(first, 0).performClick();
        VideoViewActivity video = next(VideoViewActivity.class);
        // The extra named firstEntry holds the header's fancam001 even though the tapped row is
        // fancam002.
        assertEquals("fancam001", video.getIntent().<ManageData>getParcelableExtra("firstEntry").getVideoId());
    }

    @Test
    public void starSavesAFavouriteThatTheListShowsStarredAgain() {
        View first = row(list(0), 0);
        first.findViewById(R.id.favor).performClick();
        assertEquals("보관함에 저장되었습니다.", latestToast());
        // Row 0 is the second video, so the saved favourite is fancam002.
        assertEquals(1, new SqliteQuery(main, "ganseok5st.db").favorSelect("videoId = 'fancam002'").size());

        // A fresh list reads the saved favourites back and shows the entry starred.
        openFancams();
        ImageView star = (ImageView) row(list(0), 0).findViewById(R.id.favor);
        // The star's drawable must come from ic_favor once the favourite is stored.
        assertEquals(R.mipmap.ic_favor, shadowOf(star.getDrawable()).getCreatedFromResId());

        star.performClick();
        // A second tap on the same star removes the stored row again.
        assertEquals(0, new SqliteQuery(main, "ganseok5st.db").favorSelect("videoId = 'fancam002'").size());
    }

    @Test
    public void playSelectedPlaysTheMarkedEntriesOrSaysNoneAreMarked() {
        waitFor(() -> list(0).getAdapter().getItemCount() == 4);
        main.findViewById(R.id.btn_add_list_play).performClick();
        // With nothing marked, the button only shows a toast and starts no activity.
        assertEquals("선택 항목이 없습니다.", latestToast());

        // The header's add button marks fancam001, and row 2 marks fancam004 (rows count on from
        // fancam002), giving the two entries checked below.
        main.findViewById(R.id.iv_item_add_list).performClick();
        row(list(0), 2).findViewById(R.id.addList).performClick();
        main.findViewById(R.id.btn_add_list_play).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        ArrayList<ManageData> marked = play.getParcelableArrayListExtra("list");
        assertEquals(2, marked.size());
        // In this case the header's entry comes first in the list extra, ahead of row 2's.
        assertEquals("fancam001", marked.get(0).getVideoId());
        assertEquals("fancam004", marked.get(1).getVideoId());
    }

    @Test
    public void searchOpensResultsOrSaysWhatIsWrong() {
        waitFor(() -> list(0).getAdapter().getItemCount() == 4);
        main.findViewById(R.id.ivSearch).performClick();
        EditText search = main.findViewById(R.id.etSearch);
        assertEquals(View.VISIBLE, search.getVisibility());

        // An empty search box only gives a toast asking for a search term.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("검색어를 입력해 주세요", latestToast());
        search.setText("없는 이름");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name that matches nothing gives the no-results toast and opens no screen.
        assertEquals("검색 결과가 없습니다.", latestToast());

        search.setText("모모");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchResultActivity result = next(SearchResultActivity.class);
        RecyclerView found = result.findViewById(R.id.recycler_favor);
        // The term matches exactly one entry, fancam003.
        assertEquals(1, found.getAdapter().getItemCount());
        row(found, 0).performClick();
        // The result row hands VideoViewActivity a list whose first entry is the found fancam003.
        assertEquals("fancam003", next(VideoViewActivity.class).getIntent()
                .<ManageData>getParcelableArrayListExtra("list").get(0).getVideoId());
    }

    @Test
    public void firstVideoIsTheHeaderAndMissingFieldsStayEmpty() {
        // Two videos given as JSON in the mData extra: the first has only video_link and becomes
        // the header, the second has only title and becomes the single list row.
        Intent intent = new Intent(main, MainActivity.class).putExtra("mData", "[{\"video_link\":\"a\"},{\"title\":\"b\"}]");
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> list(0).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_main_discription).getVisibility());
        // A missing title is shown as an empty string.
        assertEquals("", ((TextView) main.findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals("b", ((TextView) row(list(0), 0).findViewById(R.id.title)).getText().toString());
        // A missing hits field is likewise left as an empty string.
        assertEquals("", ((TextView) row(list(0), 0).findViewById(R.id.hits)).getText().toString());
    }

    @Test
    public void selectReportsANetworkError() throws Exception {
        // An id the backend does not know; the select button's request then fails with a toast
        // that starts with the error prefix and ends with the HTTP status 404.
        Common.CHANNEL_ID1 = new String[]{"UCnone"};
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.tv_btn1).performClick();
        // The null check comes first because no toast may exist yet; the later wait at 151 needs
        // none, as the 404 toast is already there.
        waitFor(() -> latestToast() != null && latestToast().startsWith("[통신오류]"));
        assertTrue(latestToast().endsWith("(404)"));

        // An empty channel list has no first channel to open.
        Path data = Files.createTempDirectory("channels");
        // The backend.data property points the server at a folder whose channels.json holds an
        // empty array, so the request succeeds with status 200.
        Files.write(data.resolve("channels.json"), "[]".getBytes());
        String given = System.setProperty("backend.data", data.toString());
        try {
            Common.CHANNEL_ID1 = null;
            select.findViewById(R.id.tv_btn1).performClick();
            // Waiting for a toast ending in (200) tells it apart from the earlier one that ended
            // in (404).
            waitFor(() -> latestToast().endsWith("(200)"));
        } finally {
            // The previous value of backend.data is put back so that later tests read the usual
            // channel data.
            System.setProperty("backend.data", given);
        }
        // With no channels returned, the id list stays null.
        assertNull(Common.CHANNEL_ID1);
    }
}
