/*
 * Hosts a ViewPager with a tab strip over two child tab pages and loads a page's data when that
 * page is selected. Pages live in mFragments, and the adapter takes each tab title from the page's
 * getTitle. Because selection events do not fire for the first page, its loadData is posted to run
 * after the view is attached. Its own base-class hooks do nothing, or return a list this class
 * never fills.
 */
package com.cydavia.kpopcam.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.CLog;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainContainerFragment extends BaseFragment {


    private ViewPager mViewPager;

    private String mYoutubeData = null;
    private ArrayList<ManageData> mData = new ArrayList<>();
    private ArrayList<String> mFavorEntry = new ArrayList<>();

    private Dialog pd = null;

    private ArrayList<ManageData> mAddPlayList = new ArrayList<>();


    private boolean mLockRefresh = false;
    private ArrayList<ManageData> mSearchResult = new ArrayList<>();
    private int mSelectType = 0;
    private String lastKeyword = "";


    private ProgressBar mProgress = null;
    private ArrayList<ManageData> filter = new ArrayList<>();
    private boolean allSelect = false;


    /**
     * List order sets tab order, and index 0 is the page loaded on first display.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();


    public MainContainerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CLog.d("#############MainFragment onCreate call#################");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        CLog.d("#############MainFragment onCreateView call#################");

        View rootView = inflater.inflate(R.layout.fragment_nora_container, container, false);

        mViewPager = (ViewPager)rootView.findViewById(R.id.view_pager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) rootView.findViewById(R.id.viewpagertab);
        // Tabs share the strip's width equally.
        viewPagerTab.setDistributeEvenly(true);



        // A view made again, e.g. on return from the back stack, keeps the pages made the first
        // time, which the child fragment manager still holds.
        if (mFragments.isEmpty()) {
            mFragments.add(new NoreaFragment());
            mFragments.add(new RecordListFragment());
        }

        // Pages belong to this fragment's child manager. The adapter calls getItem only when that
        // manager holds no fragment for a position, and otherwise reuses the existing one.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragments.get(position).getTitle(position);
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Runs on every selection, so each page decides for itself whether a repeat call
                // reloads.
                mFragments.get(position).loadData(getActivity(), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(adapter);
        // The tab strip builds its tabs from the adapter's titles, so the adapter has to be set
        // first.
        viewPagerTab.setViewPager(mViewPager);

        // Setting the adapter fires no onPageSelected for the initial page, so the first page's
        // load is posted to run once the view has been attached.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {

                mFragments.get(0).loadData(getActivity(), 0);
            }
        });


        return rootView;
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
        // A fixed title; the position is ignored.
        return "무료 노래방을 즐겨보세요~";
    }

    /**
     * The container itself loads nothing; its pages load through onPageSelected.
     */
    @Override
    public void loadData(Context mContext, int position) {

    }

    @Override
    public ArrayList<ManageData> getSearchData(final String keyword) {

        return mSearchResult;
    }

    @Override
    public void reloadFavorChanged() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

}
