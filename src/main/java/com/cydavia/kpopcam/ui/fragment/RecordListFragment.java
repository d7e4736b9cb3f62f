/*
 * Shows the names of the entries in the "kpopcam" folder on external storage as a list in a
 * RecyclerView. onCreateView creates a RecordAdapter bound to myList and picks a linear or grid
 * layout, restoring the choice saved by onSaveInstanceState. loadData clears and refills myList
 * with one RecordData per folder entry, then tells the adapter on the UI thread, but only once
 * read-storage permission is held; otherwise it asks for the permission instead. The adapter is
 * released in onDestroy and in reloadFavorChanged.
 */
package com.cydavia.kpopcam.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.entity.RecordData;
import com.cydavia.kpopcam.support.AppPermissionCheck;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.ui.adapter.RecordAdapter;

import java.io.File;
import java.util.ArrayList;

public class RecordListFragment extends BaseFragment {

    private String mYoutubeData = null;
    private ArrayList<ManageData> mData = new ArrayList<ManageData>();
    private ArrayList<String> mFavorEntry = new ArrayList<String>();
    private Dialog pd = null;
    private ArrayList<ManageData> mAddPlayList = new ArrayList<ManageData>();
    private boolean mLockRefresh = false;
    private ArrayList<ManageData> mSearchResult = new ArrayList<ManageData>();
    private int mSelectType = 0;
    private String lastKeyword = "";
    private ProgressBar mProgress = null;
    private ArrayList<ManageData> filter = new ArrayList<ManageData>();

    private boolean allSelect = false;
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }
    protected RecyclerView mRecyclerView;
    private RecordAdapter mAdapter;
    protected LayoutManagerType mCurrentLayoutManagerType;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * The same list instance is handed to RecordAdapter, so loadData must refill it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<RecordData> myList = new ArrayList<>();
    private AppPermissionCheck mAppPermissionCheck;

    /**
     * Request code passed with the storage permission request that loadData makes when permission
     * is missing.
     */
    private final int RC_CHECK_PERMISSION = 9997;
    /**
     * Checked by hasPermission only on Android 6.0 and later.
     */
    private String[] PERMISSION_LIST_APP_MANDATORY = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CLog.d("#############MainFragment onCreate call#################");
        mAppPermissionCheck = new AppPermissionCheck(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CLog.d("#############MainFragment onCreateView call#################");
        View rootView = inflater.inflate(R.layout.fragment_record_list, container, false);


        mRecyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview_actu);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));




        // LinearLayoutManager is used here, this will layout the elements in a similar fashion
        // to the way ListView would layout elements. The RecyclerView.LayoutManager defines how
        // elements are laid out.
        mLayoutManager = new LinearLayoutManager(getActivity());

        mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

        // A saved type replaces the linear default; the key must match the one written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable("layoutManager");
        }
        // Installs the manager through setRecyclerViewLayoutManager; on first creation the
        // RecyclerView has no manager yet, so the scroll position starts at 0.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        mAdapter = new RecordAdapter(getActivity(), myList);
        // Set RecordAdapter as the adapter for RecyclerView.
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    /**
     * Set RecyclerView's LayoutManager to the one given.
     *
     * @param layoutManagerType Type of layout manager to switch to.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mRecyclerView.getLayoutManager() != null) {
            // The cast also works for a grid, because GridLayoutManager extends
            // LinearLayoutManager.
            scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                // Two columns per row.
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
        // Keeps the item that was at the top visible after the manager is swapped.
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

    /**
     * Fixed tab title; the position argument is ignored.
     */
    @Override
    public CharSequence getTitle(int position) {
        return "녹음목록";
    }

    private boolean hasPermission() {
        boolean hasPremisson;
        // Runtime permissions exist only from API 23; below that they are granted at install time,
        // so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPremisson = mAppPermissionCheck.hasPermission(PERMISSION_LIST_APP_MANDATORY);
        } else {
            hasPremisson = true;
        }
        return hasPremisson;
    }

    @Override
    public void loadData(Context ctx, int postion) {
        CLog.d("####################loadData " + postion + "####################");
        if (hasPermission()) {
            // Cleared first so that repeated loads do not duplicate entries.
            myList.clear();

            File f = new File(Environment.getExternalStorageDirectory() + "/kpopcam/");
            // If the folder is missing, the list stays empty and updateUI still runs, so entries
            // from an earlier load disappear from the screen.
            if (f.exists()) {
                Log.d("path", f.toString());
                File list[] = f.listFiles();
                // listFiles() returns null when the path is not a readable directory
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        // Files and subdirectories alike each become one row named after the
                        // entry, with the flag false; order follows listFiles, which does not
                        // sort.
                        myList.add(new RecordData(list[i].getName(), false));
                    }
                }
            }
            updateUI();
        } else {
            // Nothing is loaded in this branch; the list fills only when loadData is called again
            // after the permission is granted.
            mAppPermissionCheck.requestUsePermission(RC_CHECK_PERMISSION);
        }


    }

    private void updateUI() {
        // loadData may be called from a non-UI thread, and the adapter must be notified on the
        // main thread; runOnUiThread runs the task at once when already on it.
        getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  mAdapter.notifyDataSetChanged();
              }
          });
    }

    @Override
    public ArrayList<ManageData> getSearchData(String word) {
        return null;
    }

    @Override
    public void reloadFavorChanged() {
        // The adapter exists only after onCreateView, so this may be called before there is
        // anything to release.
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same guard as reloadFavorChanged, for a fragment destroyed before its view was created.
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

}
