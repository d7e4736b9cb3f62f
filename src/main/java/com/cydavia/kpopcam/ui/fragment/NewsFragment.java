/*
 * Shows news or product entries, fetched once as a JSON array and rendered by NewsAdapter in a
 * RecyclerView. loadData requests the list only while dataList is empty. The network callback
 * parses every element into an AliAdModel, then on the UI thread appends them to dataList and
 * refreshes the adapter. Favourite reloading does nothing here, and getSearchData returns the list
 * made in the constructor, which this class never fills.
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
import com.cydavia.kpopcam.entity.AliAdModel;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.net.NetworkListener;
import com.cydavia.kpopcam.net.WebParam;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.ui.adapter.NewsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment{
	protected RecyclerView mRecyclerView;
	protected LayoutManagerType mCurrentLayoutManagerType;
	protected RecyclerView.LayoutManager mLayoutManager;
	private String mYoutubeData = null;
	private Dialog pd = null;
	private ArrayList<ManageData> mSearchResult;
	private NewsAdapter mAdapter;
	private int mSelectType = 0;
	/**
	 * Entries shown by NewsAdapter; empty until the first reply that parses, and that emptiness is
	 * what makes loadData fetch.
	 */
	private ArrayList<AliAdModel> dataList = new ArrayList<>();

	private enum LayoutManagerType {
		GRID_LAYOUT_MANAGER,
		LINEAR_LAYOUT_MANAGER
	}

	public NewsFragment() {
		mSearchResult = new ArrayList<ManageData>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLog.d("#############onCreate call#################");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CLog.d("#############onCreateView call#################");
		View rootView = inflater.inflate(R.layout.fragment_news, container, false);

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycler_view);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		mLayoutManager = new LinearLayoutManager(getActivity());
		mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;

		if (savedInstanceState != null) {
			mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
					.getSerializable("layoutManager");
		}
		setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
		// The adapter is given dataList while it is still empty; requestNews passes it again after
		// filling it.
		mAdapter = new NewsAdapter(getActivity());
		mAdapter.setData(dataList);
		mRecyclerView.setAdapter(mAdapter);

		return rootView;
	}
	
	/**
	 * Same grid/list switch as in MainFragment, keeping the first fully visible position across
	 * the swap.
	 */
	public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
		int scrollPosition = 0;
		if (mRecyclerView.getLayoutManager() != null) {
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
		// Saved so that onCreateView restores the same layout type after recreation.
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
	public CharSequence getTitle(int position) {
		String title = "뉴스";
		return title;
	}

	@Override
	public void loadData(Context ctx, int postion) {
		// The context and position are unused; a failed or unparsable reply leaves dataList empty,
		// so the next call retries.
		if(dataList.size() == 0) {
			requestNews();
		}
	}

	private void requestNews() {
		String url = "http://api.example/callNaverNewsList/kpopcam";
		new WebParam(url , null, new NetworkListener() {
			@Override
			public void onResult(int netCode, String data) {
				CLog.d("DBG3", "netCode :" + netCode + " , " + data);
				// Non-200 replies are ignored, with nothing kept.
				if (netCode == 200) {
					try {
						// Kept only once the whole reply is parsed, and added on the UI thread.
						final ArrayList<AliAdModel> list = new ArrayList<>();
						// Any exception while parsing drops the whole reply without a trace and
						// leaves dataList as it was.
						JSONArray channelArr = new JSONArray(data);
						int size = channelArr.length();
						CLog.d("channelArr cnt : " + size);

						for (int index = 0; index < size; index++) {
							JSONObject jsonObject = channelArr.getJSONObject(index);
							AliAdModel model = new AliAdModel();
							// Title and link fall back to "p_name" and "p_url"; if neither key
							// exists getString throws and the whole reply is discarded. The other
							// fields default to empty strings.
							model.title = jsonObject.has("title") ? jsonObject.getString("title") : jsonObject.getString("p_name");
							model.link = jsonObject.has("link") ? jsonObject.getString("link") : jsonObject.getString("p_url");
							model.desc = jsonObject.has("description") ? jsonObject.getString("description") : "";
							model.pubDate = jsonObject.has("pub_date") ? jsonObject.getString("pub_date") : "";
							model.imgurl = jsonObject.has("p_img") ? jsonObject.getString("p_img") : "";
							model.price = jsonObject.has("p_price") ? jsonObject.getString("p_price") : "";
							list.add(model);
						}

						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// New entries are appended to dataList rather than replacing it,
								// then the adapter redraws.
								dataList.addAll(list);
								mAdapter.setData(dataList);
								mAdapter.notifyDataSetChanged();
							}
						});
					} catch (Exception e){}
				}
			}
		});
	}

	/**
	 * Left empty: a favourite change triggers no refresh in this fragment.
	 */
	@Override
	public void reloadFavorChanged() {
	}

	@Override
	public ArrayList<ManageData> getSearchData(String keyword) {
		return mSearchResult;
	}
}
