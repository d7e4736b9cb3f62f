/*
 * Shows a list of pictures fetched as a JSON array from a web endpoint. onCreateView hands
 * pictureVos to a PictureAdapter while it is still empty. loadData then requests the list through
 * WebParam and, on a 200 reply, parses each element into a PictureVo. It replaces the contents of
 * pictureVos on the main thread before telling the adapter to redraw. The list's layout type
 * survives recreation through onSaveInstanceState.
 */
package com.cydavia.kpopcam.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.entity.PictureVo;
import com.cydavia.kpopcam.net.NetworkListener;
import com.cydavia.kpopcam.net.WebParam;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.ui.adapter.PictureAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PictureFragment extends BaseFragment {
    private String mYoutubeData = null;
    private Dialog pd = null;
    /**
     * Returned by getSearchData as it is.
     */
    private ArrayList<ManageData> mSearchResult = new ArrayList<ManageData>();
    private int mSelectType = 0;


    public PictureFragment() {
    }

    protected RecyclerView mRecyclerView;
    private PictureAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected LayoutManagerType mCurrentLayoutManagerType;

    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d("#############onCreate call#################");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CLog.d("#############onCreateView call#################");
        final View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mLayoutManager = new LinearLayoutManager(getActivity());
        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState.getSerializable("layoutManager");
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        mAdapter = new PictureAdapter(getActivity());
        // The list is still empty here; loadData passes the filled list to setData again after
        // each reply.
        mAdapter.setData(pictureVos);
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;
        if (mRecyclerView.getLayoutManager() != null) {
            // The cast holds for both types, since GridLayoutManager extends LinearLayoutManager;
            // on the first call from onCreateView no manager is set yet, so scrolling starts at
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
        return "사진";
    }

    /**
     * Pictures shown by the adapter; they are refilled only on the main thread, and an empty list
     * is what makes loadData fetch.
     */
    private ArrayList<PictureVo> pictureVos = new ArrayList<PictureVo>();

    @Override
    public void loadData(Context ctx, int postion) {
        // Fetches only while no pictures are held, so after one good reply later calls do nothing;
        // a failed or empty reply leaves the list empty, and the next call tries again.
        if (pictureVos.size() == 0) {
            // The package name of the caller's context is sent in the query.
            String url = "http://photo-api.example/callNaverImageList?packageName=" + ctx.getPackageName() + "&imageId=kpopcam";
            CLog.d(url);
            new WebParam(url, null, new NetworkListener() {
                @Override
                public void onResult(int netCode, String data) {
                    CLog.d("netCode :" + netCode + " , " + data);
                    // Any other code is only logged, and the list stays as it was.
                    if (netCode == 200) {
                        try {
                            // Each element must have good_cnt, link, hash and comment_cnt. A
                            // missing key throws mid-loop and nothing is kept, so a later call
                            // fetches again. A whole reply replaces the list on the UI thread, so
                            // two replies to quick calls don't list every picture twice.
                            final ArrayList<PictureVo> list = new ArrayList<PictureVo>();
                            JSONArray arr = new JSONArray(data);

                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                int good_cnt = obj.getInt("good_cnt");
                                String link = obj.getString("link");
                                String hash = obj.getString("hash");
                                int comment_cnt = obj.getInt("comment_cnt");
                                CLog.d("link => " + link);
                                list.add(new PictureVo(good_cnt, link, hash, comment_cnt));
                            }
                            // Parsing runs wherever the callback runs; only the list swap and the
                            // redraw are posted to the main thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pictureVos.clear();
                                    pictureVos.addAll(list);
                                    mAdapter.setData(pictureVos);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });

                        } catch (Exception e) {
                            // A parse failure is only logged, and the current pictures stay as
                            // they were.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void reloadFavorChanged() {

    }

    @Override
    public ArrayList<ManageData> getSearchData(String keyword) {
        return mSearchResult;
    }

}
