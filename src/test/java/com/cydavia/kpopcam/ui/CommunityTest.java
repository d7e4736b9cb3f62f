/*
 * Each test opens the main screen through select button 2 and works on one page of its pager. Page
 * 0 is the picture list with hearts and comment counts, page 1 the comment board, page 2 the news
 * list. The lists fill from the running server, so counts such as six pictures and five news items
 * are what it serves.
 */
package com.cydavia.kpopcam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.ServerTestBase;
import com.cydavia.kpopcam.support.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Select button 2: pictures with likes and comments, the comment board and the news. */
public class CommunityTest extends ServerTestBase {
    private MainActivity main;

    @Before
    public void openCommunity() {
        main = openMode(R.id.tv_btn2);
    }

    /**
     * Binds the base helper to this screen's pager, so tests pass only the page index.
     */
    private View page(int position) {
        return page(main.findViewById(R.id.viewpager), position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void heartLikesAndUnlikesWithTheServersCount() {
        RecyclerView pictures = page(0).findViewById(R.id.recyclerView);
        // The list fills in the background, so rows are only touched once all six pictures are
        // there.
        waitFor(() -> pictures.getAdapter().getItemCount() == 6);
        View first = row(pictures, 0);
        assertEquals("0", text(first, R.id.tvHeart));
        first.findViewById(R.id.ivHeart).performClick();
        // row() is called again inside the wait because the list may rebind and replace the first
        // view when the server's new count arrives.
        waitFor(() -> "1".equals(text(row(pictures, 0), R.id.tvHeart)));
        row(pictures, 0).findViewById(R.id.ivHeart).performClick();
        waitFor(() -> "0".equals(text(row(pictures, 0), R.id.tvHeart)));
    }

    @Test
    public void pictureDetailListsAndAddsComments() {
        RecyclerView pictures = page(0).findViewById(R.id.recyclerView);
        // Row 1 is used so that the comment count checked at the end, again at row 1, belongs to
        // the same picture.
        row(pictures, 1).performClick();
        PictureDetailActivity detail = next(PictureDetailActivity.class);
        String userId = PrefUtil.getStringSharedPreference(detail, "USERID");
        // The user line shows "FAN-" followed by the USERID stored at launch.
        assertEquals("FAN-" + userId, text(detail.getWindow().getDecorView(), R.id.tvUserId));

        detail.findViewById(R.id.ivSend).performClick();
        // An empty message is refused with a toast.
        assertEquals("댓글을 입력하세요.", latestToast());
        ((EditText) detail.findViewById(R.id.etMsg)).setText("멋져요");
        detail.findViewById(R.id.ivSend).performClick();
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        // This helper fails if the count changes while the looper is idle, so the new comment has
        // to be added on the main thread.
        waitForCountOnTheMainThread(comments, 1);
        assertEquals("멋져요", text(row(comments, 0), R.id.tvMsg));
        // After a successful send the input field is cleared.
        assertEquals("", ((EditText) detail.findViewById(R.id.etMsg)).getText().toString());

        // The list shows the new comment count.
        openCommunity();
        // A new main screen loads the list again, so row 1 now shows one comment.
        RecyclerView again = page(0).findViewById(R.id.recyclerView);
        waitFor(() -> again.getAdapter().getItemCount() == 6);
        assertEquals("1", text(row(again, 1), R.id.tvReview));
    }

    @Test
    public void pictureDetailWithoutAHashSaysTryAgain() {
        // Started without extras, so there is no picture to comment on, and sending gets the retry
        // toast instead of a post.
        PictureDetailActivity detail = Robolectric.buildActivity(PictureDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureDetailActivity.class)).setup().get();
        ((EditText) detail.findViewById(R.id.etMsg)).setText("멋져요");
        detail.findViewById(R.id.ivSend).performClick();
        assertEquals("다시 시도해주세요.", latestToast());
    }

    @Test
    public void commentBoardPostsAndListsNewestFirst() {
        View board = page(1);
        EditText message = board.findViewById(R.id.etMsg);
        message.setText("첫 응원");
        board.findViewById(R.id.btnPost).performClick();
        RecyclerView comments = board.findViewById(R.id.recycler_view);
        // Waiting for the first post to be listed before sending the second fixes their order, and
        // the newest one appears at row 0.
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        message.setText("둘째 응원");
        board.findViewById(R.id.btnPost).performClick();
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("둘째 응원", text(row(comments, 0), R.id.tvMsg));
    }

    @Test
    public void newsShowsBothItemShapesAndOpensTheLink() {
        RecyclerView news = page(2).findViewById(R.id.fragment_recycler_view);
        waitFor(() -> news.getAdapter().getItemCount() == 5);
        View article = row(news, 0);
        assertEquals("K-POP 아이돌 월드투어 확정", text(article, R.id.tvTitle));
        // The article has no price, so its price view is GONE; the product at row 2 has one and
        // shows it.
        assertEquals(View.GONE, article.findViewById(R.id.tvPrice).getVisibility());
        View product = row(news, 2);
        assertEquals("응원봉 공식 굿즈", text(product, R.id.tvTitle));
        assertEquals("35,000원", text(product, R.id.tvPrice));

        // Tapping the row starts an ACTION_VIEW intent whose data is the item's link.
        product.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://api.example/goods/1", open.getDataString());
    }
}
