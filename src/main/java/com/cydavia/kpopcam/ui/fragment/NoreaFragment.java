/*
 * Shows a scrolling list of one YouTube channel's videos and loads more as the user reaches the
 * end. loadData starts searchQueryVideo on a worker thread, which builds a channel extractor,
 * reads its first page, keeps the next-page token in mNextUrl and hands the parsed rows to
 * updateUI. The scroll listener then calls getListMore, which reuses that extractor and token.
 * mLockRefresh stops a second page request from starting while one is running. Both loaders share
 * mRetry, retrying a failed fetch on a new thread before giving up with a toast, and every view
 * change goes to the main thread through runOnUiThread.
 */
package com.cydavia.kpopcam.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.YTUtils;
import com.cydavia.kpopcam.ui.adapter.NoreaAdapter;

import java.util.ArrayList;

import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.services.youtube.extractors.YoutubeChannelExtractor;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class NoreaFragment extends BaseFragment {
    private String mYoutubeData = null;
    /**
     * Rows shown by the list; the adapter is built on this list, and rows are only appended, on
     * the main thread, in updateUI.
     */
    private ArrayList<ManageData> mData = new ArrayList<ManageData>();
    private ArrayList<String> mFavorEntry = new ArrayList<String>();
    private Dialog pd = null;
    private ArrayList<ManageData> mAddPlayList = new ArrayList<ManageData>();
    /**
     * Context taken from loadData and used for the failure toast.
     */
    private Context mContext;
    /**
     * True while a next-page request is running; the scroll listener sets it and getListMore
     * clears it after a success or after its last failed attempt.
     */
    private boolean mLockRefresh = false;
    private ProgressBar mProgress = null;
    /**
     * Created by searchQueryVideo and reused by getListMore, which can only run once a successful
     * first page has set mNextUrl.
     */
    private YoutubeChannelExtractor mChannelExtractor;
    private ArrayList<ManageData> filter = new ArrayList<ManageData>();
    private boolean allSelect = false;
    /**
     * Token for the next page; it is null before the first page loads and after the last page, and
     * in both cases the scroll listener asks for nothing more.
     */
    private Page mNextUrl = null;
    /**
     * Count of failed attempts in a row, shared by both loaders; reset to 0 on success and after
     * the last failure.
     */
    private int mRetry = 0;

    public NoreaFragment() {
    }

    protected RecyclerView mRecyclerView;
    protected NoreaAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d("#############MainFragment onCreate call#################");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CLog.d("#############MainFragment onCreateView call#################");
        View rootView = inflater.inflate(R.layout.fragment_blank, container, false);
        mProgress = (ProgressBar) rootView.findViewById(R.id.process_circle);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        // A recreated fragment gets back the layout type that onSaveInstanceState stored under the
        // same key.
        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable("layoutManager");
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        mAdapter = new NoreaAdapter(getActivity(), mData, 0);
        mRecyclerView.setAdapter(mAdapter);

        // Load the next page when the list is scrolled to its end.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // End is tested first, so a list that fits on screen without scrolling, at its
                // top and its end at once, still asks for the next page.
                if (!recyclerView.canScrollVertically(1)) {
                    CLog.d("JEH", "End of list");
                    // A null token means either the first page has not loaded or there are no more
                    // pages; the lock stops repeated end-of-list events from sending the same
                    // request twice.
                    if (mNextUrl != null && !mLockRefresh) {
                        mLockRefresh = true;
                        mAdapter.setLock(mLockRefresh);
                        getListMore();
                    }
                } else if (!recyclerView.canScrollVertically(-1)) {
                    CLog.d("JEH", "Top of list");
                } else {
                    CLog.d("JEH", "idle");
                }
            }
        });
        return rootView;
    }

    /**
     * Switches the RecyclerView between a linear list and a two-column grid while keeping the
     * first fully visible item in view.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // The cast holds for both types, since GridLayoutManager extends LinearLayoutManager;
            // on the first call from onCreateView no manager is set yet, so the list starts at
            // position 0.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), 2);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.scrollToPosition(scrollPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save currently selected layout manager.
        savedInstanceState.putSerializable("layoutManager", mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        CLog.d("#############onStart call#################");
    }


    @Override
    public void onResume() {
        super.onResume();
        CLog.d("#############onResume call#################");
    }

    @Override
    public CharSequence getTitle(int i) {
        // Fixed tab title, whatever the index.
        return "인기곡";
    }

    @Override
    public void loadData(Context ctx, int postion) {
        CLog.d("####################loadData " + postion + "####################");
        mContext = ctx;
        // Fetches only while the list is empty, so selecting the tab again keeps the loaded rows
        // instead of appending the first page a second time.
        if (mData.size() == 0) {
             searchQueryVideo("UCDqaUIUSJP5EVMEI178Zfag", "/videos?pbj=1&view=0&sort=dd&flow=grid");
        }
    }

    @Override
    public void reloadFavorChanged() {

    }

    /**
     * The loaders run on worker threads, so every view change, and the items a page adds to the
     * list, are posted to the main thread. After the user has left, the fragment has no activity
     * and nothing is shown.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * Appends a parsed page; a page whose items were all filtered out still triggers a full
     * adapter refresh.
     */
    private void updateUI(final ArrayList<ManageData> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mData.addAll(items);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public ArrayList<ManageData> getSearchData(String keyword) {
        // Always returns null here.
        return null;
    }

    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void showErroToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses mContext from loadData, so it needs loadData to have run first.
                Toast.makeText(mContext, "Try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the channel's first page on a new thread and sets up the extractor and token that
     * later pages depend on.
     */
    private void searchQueryVideo(final String channel, final String param) {
        showProgress();
        // This is a static field, so it applies to the class as a whole; it is set before the
        // worker starts so that the extractor built there fetches with this path.
        YoutubeChannelExtractor.CHANNEL_URL_PARAMETERS = param;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The extractor is kept in a field so that getListMore can ask it for later
                    // pages.
                    mChannelExtractor = (YoutubeChannelExtractor) ServiceList.YouTube.getChannelExtractor("https://www.youtube.com/channel/" + channel);
                    mChannelExtractor.fetchPage();
                    ListExtractor.InfoItemsPage<StreamInfoItem> page = mChannelExtractor.getInitialPage();
                    CLog.d("page.hasNextPage() => " + page.hasNextPage());
                    // The token is set before the rows are posted, so a scroll after the first
                    // rows appear already finds it.
                    if (page.hasNextPage()) {
                        mNextUrl = page.getNextPage();
                    } else {
                        mNextUrl = null;
                    }
                    ArrayList<ManageData> items = new ArrayList<ManageData>();
                    int size = page.getItems().size();
                    for (int i = 0; i < size; i++) {
                        final StreamInfoItem item = page.getItems().get(i);
                        final String thumbUrl = item.getThumbnailUrl();
                        final String videoId;
                        String vId = item.getUrl();
                        // The video id is the rest of the item URL after "watch?v=", whose eight
                        // characters are skipped; for ".../watch?v=abc123" that gives "abc123".
                        int index = vId.indexOf("watch?v=");
                        videoId = vId.substring(index + 8);
                        final String title = item.getName();
                        String date = item.getTextualUploadDate();
                        if (date == null) {
                            date = "";
                        }

                        // On this first page only videos at least 100 seconds long are kept, so a
                        // 95-second video is dropped.
                        if (item.getDuration() >= 100) {
                            String hits = YTUtils.getViewCnt(item.getViewCount());
                            // formatElapsedTime turns seconds into a clock string: 225 gives
                            // "03:45" and 3725 gives "1:02:05".
                            String playTime = DateUtils.formatElapsedTime(item.getDuration());
                            String author = item.getUploaderName();
                            CLog.d("JEH", item.toString());
                            items.add(new ManageData(thumbUrl, videoId, title, date, hits, playTime, author, "N", "N"));
                        }
                    }
                    mRetry = 0;
                    // hideProgress and updateUI are both posted to the main thread and run there
                    // in this order.
                    hideProgress();
                    updateUI(items);

                } catch (Exception e) {
                    // A failure while mRetry is below 3 starts the same load again on a new
                    // thread; with mRetry at 0, 1 and 2 that gives up to four attempts in all, and
                    // the fourth failure hides the progress bar and shows the toast.
                    if (mRetry < 3) {
                        mRetry++;
                        searchQueryVideo(channel, param);
                    } else {
                        hideProgress();
                        mRetry = 0;
                        showErroToast();
                    }
                }
            }
        }).start();
    }

    /**
     * Loads the page named by mNextUrl on a new thread, using the extractor from the first page;
     * the scroll listener has already set mLockRefresh before calling it.
     */
    private void getListMore() {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ListExtractor.InfoItemsPage<StreamInfoItem> page = mChannelExtractor.getPage(mNextUrl);
                    CLog.d("page.hasNextPage() =>" + page.hasNextPage());
                    ArrayList<ManageData> items = new ArrayList<ManageData>();
                    int size = page.getItems().size();
                    for (int i = 0; i < size; i++) {
                        final StreamInfoItem item = page.getItems().get(i);
                        final String thumbUrl = item.getThumbnailUrl();
                        final String videoId;
                        String vId = item.getUrl();
                        int index = vId.indexOf("watch?v=");
                        videoId = vId.substring(index + 8);
                        final String title = item.getName();
                        String date = item.getTextualUploadDate();
                        if (date == null) {
                            date = "";
                        }

                        // Later pages keep every item with a nonzero duration, unlike the
                        // 100-second floor used on the first page.
                        if (item.getDuration() != 0) {
                            String hits = YTUtils.getViewCnt(item.getViewCount());
                            String playTime = DateUtils.formatElapsedTime(item.getDuration());
                            String author = item.getUploaderName();
                            CLog.d("JEH", item.toString());
                            items.add(new ManageData(thumbUrl, videoId, title, date, hits, playTime, author, "N", "N"));
                        }
                    }
                    // The token moves on only once the whole page is parsed, so a retry asks for
                    // this page again.
                    if (page.hasNextPage()) {
                        mNextUrl = page.getNextPage();
                    } else {
                        mNextUrl = null;
                    }
                    mRetry = 0;
                    // The lock is released only after this page is parsed and the token has moved
                    // on, so the next scroll cannot request the same token twice.
                    mLockRefresh = false;
                    mAdapter.setLock(mLockRefresh);
                    hideProgress();
                    updateUI(items);

                } catch (Exception e) {
                    // Retries the same way searchQueryVideo does, with the same token because
                    // mNextUrl has not moved; after the last failure the lock is released so a
                    // later scroll can try again.
                    if (mRetry < 3) {
                        mRetry++;
                        getListMore();
                    } else {
                        hideProgress();
                        mRetry = 0;
                        showErroToast();
                        mLockRefresh = false;
                        mAdapter.setLock(mLockRefresh);
                    }
                }
            }
        }).start();
    }
}
