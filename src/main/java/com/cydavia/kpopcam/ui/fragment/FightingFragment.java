/*
 * Shows comments fetched from a web service and lets the user post a new one. onCreateView sets up
 * the recycler view with a linear or restored layout manager, ties the adapter to mData and wires
 * the post button. A post sends the stored user id, the package name and the text. On code 200 it
 * clears the input, hides the keyboard and fetches the list again. The fetch parses a JSON array
 * into review objects and swaps them into mData on the UI thread. Loading begins from loadData,
 * which fetches only while mData is empty.
 */
package com.cydavia.kpopcam.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.entity.PictureReviewVo;
import com.cydavia.kpopcam.net.NetworkListener;
import com.cydavia.kpopcam.net.WebParam;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.ui.adapter.ReviewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FightingFragment extends BaseFragment {

    /**
     * The chosen layout is saved in instance state and restored when the view is created again.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    protected RecyclerView mRecyclerView;
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;

    private String mYoutubeData = null;

    private ReviewAdapter mAdapter;
    private Dialog pd = null;

    private ArrayList<ManageData> mSearchResult = new ArrayList<>();
    private int mSelectType = 0;

    private EditText etMsg;

    /**
     * The same instance is given to the adapter, so clearing and refilling it in place shows up
     * after notifyDataSetChanged. Its emptiness also decides whether loadData fetches.
     */
    private ArrayList<PictureReviewVo> mData = new ArrayList<>();

    public FightingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CLog.d("#############onCreate call#################");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CLog.d("#############onCreateView call#################");

        View rootView = inflater.inflate(R.layout.fragment_fighting, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable(KEY_LAYOUT_MANAGER);
        }
        // No layout manager is attached to the recycler view yet, so the scroll position kept by
        // this call starts at 0.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        mAdapter = new ReviewAdapter(getActivity());
        mAdapter.setData(mData);
        mRecyclerView.setAdapter(mAdapter);

        TextView tvUserId = (TextView)rootView.findViewById(R.id.tvUserId);
        String userid = PrefUtil.getStringSharedPreference(getActivity(), "USERID");
        // The label is set only when an id is stored; otherwise it keeps the text from the layout.
        if (!TextUtils.isEmpty(userid)) {
            tvUserId.setText("FAN-" + userid);
        }

        etMsg = (EditText)rootView.findViewById(R.id.etMsg);

        rootView.findViewById(R.id.btnPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = etMsg.getText().toString();
                // An empty box sends nothing, but text made only of spaces is sent.
                if (!TextUtils.isEmpty(msg)) {
                    requestAddComment(msg);
                }
            }
        });

        return rootView;
    }


    private void hideKeyPad() {

        // Uses the input field's window token, so it must run on the UI thread; the only caller
        // here does so through runOnUiThread.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
    }

    private void requestAddComment(String comment) {
        String url = "http://api.example/insertComment";

        // The package name is sent so that comments are grouped per app; the list request uses the
        // same name in its path.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", PrefUtil.getStringSharedPreference(getActivity(), "USERID"));
        hashMap.put("packageName", getActivity().getPackageName());
        hashMap.put("comment", comment);

        new WebParam(url, hashMap, new NetworkListener() {
            @Override
            public void onResult(int netCode, String data) {

                CLog.d(url + "\n" + netCode + " , " + data);

                if (netCode == 200) {

                    // Clearing the input and hiding the keyboard are posted to the UI thread,
                    // while the refetch below starts straight from the callback without waiting
                    // for them.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            etMsg.setText("");
                            hideKeyPad();
                        }
                    });

                    // Fetching again after a successful post makes the new comment appear in the
                    // list.
                    requestCommentList();
                }
            }
        });
    }

    private void requestCommentList() {

        String url = "http://api.example/getCommentList/" + getActivity().getPackageName();
        CLog.d(url);

        new WebParam(url, null, new NetworkListener() {
            @Override
            public void onResult(int netCode, String data) {
                CLog.d("netCode :" + netCode +" , " + data);

                if (netCode == 200) {

                    // Parsed here and handed to the list on the UI thread, which alone changes mData.
                    final ArrayList<PictureReviewVo> list = new ArrayList<>();

                    try {

                        // Expects a top-level array of objects, each with string fields id,
                        // date_time and comment. getString throws for a missing key, and the catch
                        // then discards the whole response, so mData keeps its old contents. A
                        // response of [] clears the list.
                        JSONArray arr = new JSONArray(data);
                        for (int i = 0; i < arr.length(); i ++ ) {

                            JSONObject obj = arr.getJSONObject(i);
                            String id = obj.getString("id");
                            String date_time = obj.getString("date_time");
                            String comment = obj.getString("comment");

                            list.add(new PictureReviewVo(id, date_time ,comment));

                        }

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mData.clear();
                                mData.addAll(list);
                                mAdapter.setData(mData);
                                mAdapter.notifyDataSetChanged();
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Swaps the layout manager but keeps the first fully visible item in view. The cast also works
     * when a grid is attached, because GridLayoutManager extends LinearLayoutManager.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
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

    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved so that onCreateView restores the same layout after the fragment is recreated.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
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
    public CharSequence getTitle(int position) {
        // A fixed tab label; the position is ignored.
        return "댓글";
    }

    @Override
    public void loadData(Context mContext, int position) {
        // Fetches only while the list is empty, so selecting the tab again does not refetch. A
        // list that came back empty is fetched again on the next call.
        if (mData.size() == 0) {
            requestCommentList();
        }
    }

    @Override
    public void reloadFavorChanged() {
    }

    @Override
    public ArrayList<ManageData> getSearchData(final String keyword) {

        // The keyword is ignored, and each call returns the same list instance.
        return mSearchResult;
    }
}
