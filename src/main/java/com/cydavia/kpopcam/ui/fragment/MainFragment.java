/*
 * Shows one channel's videos, fetched as a JSON array: the first element becomes a header entry
 * with its own title, hits, date, play time and thumbnail, and the rest fill a RecyclerView
 * through MainAdapter. loadData fetches over WebParam only while no raw response is cached;
 * otherwise it just re-marks favourites. parsingData turns the response into ManageData items, and
 * updateUI pushes them to the views on the UI thread. Favourite flags come from video ids that
 * favorLoad reads from SQLite. A per-item "Y"/"N" add-list flag lets the user build a playlist
 * that is handed to VideoViewActivity, and search matches titles of the header and the list.
 */
package com.cydavia.kpopcam.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydavia.kpopcam.Common;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.net.NetworkListener;
import com.cydavia.kpopcam.net.WebParam;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.SqliteQuery;
import com.cydavia.kpopcam.ui.VideoViewActivity;
import com.cydavia.kpopcam.ui.adapter.MainAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment extends BaseFragment{
	protected RecyclerView mRecyclerView;
	protected LayoutManagerType mCurrentLayoutManagerType;
	protected RecyclerView.LayoutManager mLayoutManager;
	/**
	 * Raw JSON body of the last response that parsed; non-null means the list is already loaded,
	 * so loadData and onCreateView skip fetching and parsing again.
	 */
	private String mYoutubeData = null;
	/**
	 * List entries after the header, passed to MainAdapter and to VideoViewActivity as the "list"
	 * extra.
	 */
	private ArrayList<ManageData> mData = new ArrayList<ManageData>();
	/**
	 * Video ids of favourites, rebuilt from the database by favorLoad before each re-marking.
	 */
	private ArrayList<String> mFavorEntry = new ArrayList<String>();
	private Dialog pd = null;
	private Context mContext;
	/**
	 * Element 0 of the response, shown in the header views rather than in mData; null until a
	 * response is parsed.
	 */
	private ManageData mFirstEntry;
	private ImageView ivAddList, ivMain;
	private TextView tvMainViewTitle, tvHits, tvDate, tvPlayTime;
	private RelativeLayout rlMainDiscription;
	/**
	 * Rebuilt on each play-button press from the entries whose add-list flag is "Y".
	 */
	private ArrayList<ManageData> mAddPlayList = new ArrayList<ManageData>();
	private ArrayList<ManageData> mSearchResult = new ArrayList<ManageData>();
	private int mSelectType = 0;
	protected MainAdapter mAdapter;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		CLog.d("#############onCreateView call#################");
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		rlMainDiscription = (RelativeLayout) rootView.findViewById(R.id.rl_main_discription);
		ivMain = (ImageView) rootView.findViewById(R.id.iv_item_image);
		ivMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the player on the header: position 0, with the header as both the selected
				// and the first entry, plus the remaining list.
				Intent intent = new Intent(getActivity(), VideoViewActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("selectEntry", mFirstEntry);
				intent.putExtra("firstEntry", mFirstEntry);
				intent.putExtra("list", mData);
				getActivity().startActivity(intent);
			}
		});
		tvMainViewTitle = (TextView) rootView.findViewById(R.id.tv_item_title);
		tvHits = (TextView) rootView.findViewById(R.id.tv_item_link_hits);
		tvDate = (TextView) rootView.findViewById(R.id.tv_item_date);
		tvPlayTime = (TextView) rootView.findViewById(R.id.tv_item_play_time);
		ivAddList = (ImageView) rootView.findViewById(R.id.iv_item_add_list);
		ivAddList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String addStatus;
				// Flips the header's add-list flag and swaps the icon to match; any value other
				// than "Y" counts as unselected and becomes "Y".
				if(mFirstEntry.getAddList().equals("Y")) {
					addStatus = "N";
				} else {
					addStatus = "Y";
				}
				mFirstEntry.setAddList(addStatus);
				if(mFirstEntry.getAddList().equals("Y")) {
					ivAddList.setBackgroundResource(R.drawable.ic_add_list_selected);
				} else {
					ivAddList.setBackgroundResource(R.drawable.ic_add_list);
				}
			}
		});
		rootView.findViewById(R.id.btn_add_list_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so repeated presses don't stack earlier selections; the header
				// comes first, then list items in list order. E.g. header "Y" plus two of five
				// list items "Y" gives a three-entry playlist started at position 0.
				mAddPlayList.clear();
				if(mFirstEntry.getAddList().equals("Y")) {
					mAddPlayList.add(mFirstEntry);
				}
				for(ManageData item : mData) {
					if(item.getAddList().equals("Y")) {
						mAddPlayList.add(item);
					}
				}
				if(mAddPlayList.size() > 0) {
					Intent intent = new Intent(getActivity(), VideoViewActivity.class);
					intent.putExtra("position", 0);
					intent.putExtra("list", mAddPlayList);
					getActivity().startActivity(intent);
				} else {
					// With nothing selected only a short toast appears and no activity is started.
					Toast.makeText(getActivity(), "선택 항목이 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycler_view);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
		// 리니어 레이아웃으로 사용
		mLayoutManager = new LinearLayoutManager(getActivity());
		
		mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
//		스크린이 회전 되어도 이전 레이아웃을 유지시킨다.
		if (savedInstanceState != null) {
			mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
					.getSerializable("layoutManager");
		}
		//리니어 or 그리드 레이아웃을 설정한다.
		setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
		
//		어댑터를 정의하고 view에 정의한다.
		mAdapter = new MainAdapter(getActivity(), mData);
		// mFirstEntry is still null on a first creation; parsingData hands the header to the
		// adapter again once it exists.
		mAdapter.setFirstEntry(mFirstEntry);
		mRecyclerView.setAdapter(mAdapter);

		// Favourites are loaded before parsing so that parsingData can set each item's favour flag
		// from them.
		favorLoad();
		// Argument data is parsed only while nothing is cached, so a recreated view does not
		// append the same items again.
		if(getArguments() != null && mYoutubeData == null ) {
			mYoutubeData = getArguments().getString("mData");
			parsingData(mYoutubeData);
		}
		return rootView;
	}
	
	/**
	 * Swaps between a two-column grid and a vertical list while keeping the first fully visible
	 * item in view; the cast also holds for the grid because GridLayoutManager extends
	 * LinearLayoutManager.
	 */
	public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
		int scrollPosition = 0;
//		만약 이미 정의된 레이아웃매니저가 있다면 마지막 스크롤 포지션을 저장한다.
		if (mRecyclerView.getLayoutManager() != null) {
			scrollPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		}
//		그리드 or 리니어 레이아웃을 설정한다.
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
		// 리사이클 레이아웃 세팅
		mRecyclerView.setLayoutManager(mLayoutManager);
//		설정된 스크롤 포지션까지 이동한다.
		mRecyclerView.scrollToPosition(scrollPosition);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
//		마지막 스크린 레이아웃 방식을 저장한다.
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
		String title = "";
		// Only APPTYPE 0 has a title table; any other value leaves the title empty.
		switch (Common.APPTYPE) {
			case 0:
				title = Common.CHANNEL_NAME1[position];
				break;

		}

		return title;
	}

	@Override
	public void loadData(Context ctx, int postion) {
		CLog.d("####################loadData " + postion + "####################");
		// Kept for showProgress, which builds its dialog from this context.
		mContext = ctx;
		// The first call fetches from the network; later calls only refresh favourite flags on the
		// data already loaded.
		if(mYoutubeData == null) {
			String url = "";
			// Only APPTYPE 0 maps to a channel id; other values leave the URL empty and still call
			// webParam.
			switch (Common.APPTYPE) {
				case 0:
					url =  "http://api.example/callApi/" + Common.CHANNEL_ID1[postion];
					break;

			}
			webParam(url);
		} else {
			reloadFavorChanged();
		}
	}

	private void webParam(String webUrl) {
		// The dialog is shown before the request and dismissed in the callback whatever the status
		// code.
		showProgress();
		new WebParam(webUrl , null, new NetworkListener() {

			@Override
			public void onResult(int netCode, String data) {
				CLog.d("netCode :" + netCode + " , " + data);
				stopProgress();
				if (netCode == 200) {
					// Caching the raw response is what makes later loadData calls skip the
					// network; parsingData drops it again if it can't be parsed.
					mYoutubeData = data;
					parsingData(mYoutubeData);
				} else {
					// Non-200 replies are only logged; mYoutubeData stays null, so the next
					// loadData retries.
					CLog.d("netCode :" + netCode + " , " + data);
				}
			}
		});
	}

	@Override
	public void reloadFavorChanged() {
		// Reloads favourite ids, then sets each item's flag to "Y" or "N" by membership, so
		// removed favourites are cleared too.
		favorLoad();
		int cnt = mData.size();
		for(int i=0; i < cnt; i++) {
			ManageData item = mData.get(i);
			if(mFavorEntry.contains(item.getVideoId())){
				item.setFavor("Y");
			} else {
				item.setFavor("N");
			}
		}
		// The header entry is kept out of mData and is reset the same way.
		if(mFirstEntry != null) {
			mFirstEntry.setFavor(mFavorEntry.contains(mFirstEntry.getVideoId()) ? "Y" : "N");
		}
		updateUI();
	}

	/**
	 * Replaces mFavorEntry with the videoId of each row favorSelect returns.
	 */
	private void favorLoad() {
		mFavorEntry.clear();
		SqliteQuery query = new SqliteQuery(getActivity(), "ganseok5st.db");
		ArrayList<HashMap> arr = query.favorSelect("");
		for(int i=0; i<arr.size(); i++) {
			HashMap hashMap = arr.get(i);
			mFavorEntry.add((String) hashMap.get("videoId"));
		}
	}
	/**
	 * Each element becomes a ManageData: a missing key gives an empty string rather than an error,
	 * the favour flag comes from mFavorEntry, and the add-list flag starts at "N". Element 0 goes
	 * to mFirstEntry and the rest are appended to mData, so a three-element array gives one header
	 * and two list rows.
	 */
	private void parsingData(String youtubeData) {
		try {
			CLog.d(youtubeData);
			JSONArray channelArr = new JSONArray(youtubeData);
			CLog.d("video list cnt : " + channelArr.length());

			for (int index = 0 ; index < channelArr.length(); index++) {
				JSONObject obj = channelArr.getJSONObject(index);
				String videoId;
				String thumbUrl;
				String playTime;
				String title;
				String date;
				String hits;
				if(obj.has("img_link")){
					thumbUrl = obj.getString("img_link");
				} else {
					thumbUrl = "";
				}
				if(obj.has("video_link")) {
					videoId = obj.getString("video_link");
				} else {
					videoId = "";
				}
				if(obj.has("title")) {
					title = obj.getString("title");
				} else {
					title = "";
				}
				if(obj.has("updated_time")) {
					date = obj.getString("updated_time");
				} else {
					date = "";
				}
				if(obj.has("hits")) {
					hits = obj.getString("hits");
				} else {
					hits = "";
				}
				if(obj.has("play_time")) {
					playTime = obj.getString("play_time");
				} else {
					playTime = "";
				}
				String favor = "N";
				if(mFavorEntry.contains(videoId)) {
					favor = "Y";
				}
				if(index == 0) {
					mFirstEntry = new ManageData(thumbUrl, videoId, title, date, hits, playTime, favor, "N");
				} else {
					mData.add(new ManageData(thumbUrl, videoId, title, date, hits, playTime, favor, "N"));
				}
			}

			//최초 업데이트
			mAdapter.setFirstEntry(mFirstEntry);
			// The adapter and header views are refreshed only after the whole array is read.
			updateUI();

		} catch (Exception e) {
			e.printStackTrace();
			// A body that can't be parsed is not kept, so the next load asks again.
			mYoutubeData = null;
		}

	}

	/**
	 * Posted to the UI thread so it can be called from the network callback; nothing is redrawn,
	 * the list included, while mFirstEntry is null.
	 */
	private void updateUI() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mFirstEntry != null ) {
					rlMainDiscription.setVisibility(View.VISIBLE);
					tvMainViewTitle.setText(mFirstEntry.getTitle());
					tvHits.setText(mFirstEntry.getHits());
					tvDate.setText(mFirstEntry.getDate());
					tvPlayTime.setText(mFirstEntry.getPlayTime());
					// Glide loads the header thumbnail into ivMain, cropped to fill it.
					Glide.with(getActivity()).load(mFirstEntry.getThumbUrl()).centerCrop().into(ivMain);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Builds one non-cancelable dialog holding a ProgressBar on first use and reuses it
	 * afterwards; it needs mContext, which loadData sets.
	 */
	public void showProgress() {
		if (pd == null) {
			pd = new Dialog(mContext, R.style.ProgressDialogTheme);
			pd.addContentView(new ProgressBar(mContext), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			pd.setCancelable(false);
		}
		if (!pd.isShowing()) {
			pd.show();
		}

	}

	/**
	 * Does nothing if no dialog was built yet or it is already hidden.
	 */
	public void stopProgress() {
		if (pd != null) {
			if (pd.isShowing()) pd.dismiss();
		}
	}

	@Override
	public ArrayList<ManageData> getSearchData(String keyword) {
		// Case-sensitive substring match on titles, header first, then list order; the same list
		// object is cleared and refilled on each call, so a list returned earlier changes too.
		mSearchResult.clear();
		if(mFirstEntry != null) {
			if(mFirstEntry.getTitle().contains(keyword)) {
				mSearchResult.add(mFirstEntry);
			}
		}
		for(ManageData item : mData) {
			if(item.getTitle().contains(keyword)) {
				mSearchResult.add(item);
			}
		}
		return mSearchResult;
	}
}
