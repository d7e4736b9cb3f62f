/*
 * Runs the main screen. It builds a tabbed ViewPager whose pages depend on Common.APPTYPE, a
 * search bar that gathers hits from those pages, a left drawer with push, push-time-window and
 * floating-window settings, and two ad views. Each page keeps its data unloaded until it is
 * selected, or until a posted call loads the first page. The settings toggles write "Y"/"N"
 * strings and hour/minute ints through PrefUtil. updateUiPush reads them back to set the toggles
 * and show or hide their option rows. The floating toggle may first detour through the system
 * overlay-permission screen and onActivityResult.
 */
package com.cydavia.kpopcam.ui;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydavia.kpopcam.Common;
import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.support.CLog;
import com.cydavia.kpopcam.support.PrefUtil;
import com.cydavia.kpopcam.ui.fragment.BaseFragment;
import com.cydavia.kpopcam.ui.fragment.FightingFragment;
import com.cydavia.kpopcam.ui.fragment.MainContainerFragment;
import com.cydavia.kpopcam.ui.fragment.MainFragment;
import com.cydavia.kpopcam.ui.fragment.NewsFragment;
import com.cydavia.kpopcam.ui.fragment.PictureFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Number of channel pages for the current app type, taken from the matching channel name
	 * array. It also bounds the fragment-building loop and the search loop.
	 */
	private int VIEWPAGER_SIZE;
	private ViewPager mViewPager;
	private TextView tvAppName;
	private EditText etSearch;
	private ImageView ivSearch;
	private ImageView ivUndo;
	private ImageView ivMenu;
	private DrawerLayout drawerLayout;
	private List<BaseFragment> mFragments = new ArrayList<>();
	private View dialogView;
	private ProgressDialog pd = null;
	private TextView tvStartTime, tvEndTime;
	private ToggleButton tbPushSet, tbPushTimeSet, tbFloatingSet;
	private LinearLayout llHiddenPush, llHiddenPushTime;
	private InputMethodManager imm;
	/**
	 * Index of the page last selected in the pager. It starts at 0 and is read by onRestart to
	 * pick the fragment to refresh.
	 */
	private int mCurFragmentId = 0;
	/**
	 * Reused buffer for search hits. It is cleared at the start of each search and then filled in
	 * page order.
	 */
	private ArrayList<ManageData> mSearchDataSet = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.viewpagertab);

		// All three known app types spread the tabs evenly. Any other value leaves VIEWPAGER_SIZE
		// at 0.
		switch (Common.APPTYPE) {
			case 0:
				VIEWPAGER_SIZE = Common.CHANNEL_NAME1.length;
				tabLayout.setDistributeEvenly(true);
				break;
			case 1:
				VIEWPAGER_SIZE = Common.CHANNEL_NAME2.length;
				tabLayout.setDistributeEvenly(true);
				break;
			case 2:
				VIEWPAGER_SIZE = Common.CHANNEL_NAME3.length;
				tabLayout.setDistributeEvenly(true);
				break;
		}

		tvAppName = (TextView) findViewById(R.id.tvAppName);
		tvAppName.setText(Common.APP_TITLE[Common.APPTYPE]);
		etSearch = (EditText) findViewById(R.id.etSearch);
		// The keyboard's search action runs the same search as tapping the search icon while the
		// field is visible. Returning true consumes the action.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					CLog.d("IME_ACTION_SEARCH click");
					search(etSearch.getText().toString());
					handled = true;
				}
				return handled;
			}
		});

		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		ivUndo = (ImageView) findViewById(R.id.ivUndo);
		ivSearch.setOnClickListener(this);
		ivUndo.setOnClickListener(this);

		llHiddenPush = (LinearLayout) findViewById(R.id.llHiddenPush);
		llHiddenPushTime = (LinearLayout) findViewById(R.id.llHiddenPushTime);
		findViewById(R.id.llStartTime).setOnClickListener(this);
		findViewById(R.id.llEndTime).setOnClickListener(this);
		tvStartTime = (TextView) findViewById(R.id.tvStartTime);
		tvEndTime = (TextView) findViewById(R.id.tvEndTime);
		tbPushSet = (ToggleButton) findViewById(R.id.tbPushSet);
		tbPushTimeSet = (ToggleButton) findViewById(R.id.tbPushTimeSet);
		tbPushSet.setOnClickListener(this);
		tbPushTimeSet.setOnClickListener(this);

		tbFloatingSet = (ToggleButton) findViewById(R.id.tbFloatingSet);
		tbFloatingSet.setOnClickListener(this);

		// setMenu must run after the toggle buttons and hidden layouts are looked up, because
		// updateUiPush writes to them.
		setMenu();

		// Only app type 0 builds one MainFragment per channel, and only the first page receives
		// the launching intent's mData extra as a fragment argument. For types 1 and 2 the switch
		// matches nothing, and the fixed fragments below are added instead.
		for (int i = 0; i < VIEWPAGER_SIZE; i++) {
			switch (Common.APPTYPE) {
				case 0:
					MainFragment mf = new MainFragment();
					if (i == 0) {
						if (getIntent().hasExtra("mData")) {
							Bundle args = new Bundle();
							args.putString("mData", getIntent().getStringExtra("mData"));
							mf.setArguments(args);
						}
						mFragments.add(mf);
					} else {
						mFragments.add(mf);
					}

					break;
			}
		}
		if (Common.APPTYPE == 1) {
			mFragments.add(new PictureFragment());
			mFragments.add(new FightingFragment());
			mFragments.add(new NewsFragment());
		}

		if (Common.APPTYPE == 2) {
			mFragments.add(new MainContainerFragment());
		}
		// The adapter hands out the same fragment instances held in mFragments, so a page index
		// equals a list index everywhere in this activity.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				// Data loads when a page is selected, not when it is created, and the index is
				// kept for onRestart.
				mCurFragmentId = position;
				mFragments.get(position).loadData(MainActivity.this, position);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		mViewPager.setAdapter(adapter);
		tabLayout.setViewPager(mViewPager);

		// The initial page is shown without onPageSelected firing, so for types 1 and 2 the first
		// page is loaded explicitly. The call is posted so it runs after the pager has its
		// adapter.
		if (Common.APPTYPE == 1 || Common.APPTYPE == 2) {
			mViewPager.post(new Runnable() {
				@Override
				public void run() {
					mFragments.get(0).loadData(MainActivity.this, 0);
				}
			});
		}

		LinearLayout rlParent = (LinearLayout) findViewById(R.id.rlParent);
		// A smart banner is built in code, appended to the root layout and requested at once.
		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(Common.BANNER_AD_ID);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mAdView.setLayoutParams(params);
		rlParent.addView(mAdView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The write dialog layout is inflated once here and kept in dialogView. Its medium
		// rectangle ad is created and requested now, before the dialog is ever shown.
		dialogView = getLayoutInflater().inflate(R.layout.dialog_write, null);
		RelativeLayout rlAdParent = (RelativeLayout) dialogView.findViewById(R.id.rlAdParent);
		AdView mAdView2 = new AdView(this);
		mAdView2.setAdSize(AdSize.MEDIUM_RECTANGLE);
		mAdView2.setAdUnitId(Common.BANNER_AD_ID);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mAdView2.setLayoutParams(params2);
		rlAdParent.addView(mAdView2);

		AdRequest adRequest2 = new AdRequest.Builder().build();
		mAdView2.loadAd(adRequest2);
	}

	private void setMenu() {
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		drawerLayout = (DrawerLayout) findViewById(R.id.dlDrawer);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the menu icon only opens the left drawer and never closes it.
				if (!drawerLayout.isDrawerOpen(Gravity.LEFT))
					drawerLayout.openDrawer(Gravity.LEFT);
			}
		});

		findViewById(R.id.llMenuFavor).setOnClickListener(this);
		updateUiPush();

		String floatingOn = PrefUtil.getStringSharedPreference(getApplicationContext(), "floatingon");
		// Only the stored value "Y" checks the floating toggle; a missing or any other value
		// leaves it off.
		if ("Y".equals(floatingOn)) {
			tbFloatingSet.setChecked(true);
		} else {
			tbFloatingSet.setChecked(false);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CLog.d("#############onRestart call#################");
		// On returning to this activity, for example from the favorites screen, the fragment on
		// the current page re-checks its favorites.
		mFragments.get(mCurFragmentId).reloadFavorChanged();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. Only when the drawer is closed does it finish the
		// activity.
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ivSearch:
				// The search icon has two roles. With the field hidden, it replaces the title with
				// the search field and raises the keyboard. With the field shown, it submits the
				// search.
				if (etSearch.getVisibility() == View.VISIBLE) {
					search(etSearch.getText().toString());
				} else {
					tvAppName.setVisibility(View.GONE);
					ivUndo.setVisibility(View.VISIBLE);
					etSearch.setVisibility(View.VISIBLE);
					etSearch.requestFocus();
					showKeyPad();
				}
				break;
			case R.id.ivUndo:
				tvAppName.setVisibility(View.VISIBLE);
				ivUndo.setVisibility(View.GONE);
				etSearch.setVisibility(View.GONE);
				// Undo collapses the bar and discards the typed text.
				etSearch.getText().clear();
				hideKeyPad();
				break;
			case R.id.llStartTime:
				showTimePicker(true);
				break;
			case R.id.llEndTime:
				showTimePicker(false);
				break;
			case R.id.tbPushSet:
				if (tbPushSet.isChecked()) {
					PrefUtil.setStringSharedPreference(getApplicationContext(), "pushon", "Y");
				} else {
					// Turning push off also turns the time window off, so push enabled again later
					// starts with the window disabled.
					PrefUtil.setStringSharedPreference(getApplicationContext(), "pushon", "N");
					PrefUtil.setStringSharedPreference(getApplicationContext(), "pushtimeon", "N");
				}
				updateUiPush();
				break;
			case R.id.tbPushTimeSet:
				if (tbPushTimeSet.isChecked()) {
					PrefUtil.setStringSharedPreference(getApplicationContext(), "pushtimeon", "Y");
				} else {
					PrefUtil.setStringSharedPreference(getApplicationContext(), "pushtimeon", "N");
				}
				updateUiPush();
				break;
			case R.id.tbFloatingSet:
				if (tbFloatingSet.isChecked()) {
					// From Android M on, drawing over other apps needs a separately granted
					// permission. Without it, nothing is stored here; the value is decided in
					// onActivityResult after the settings screen returns.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						//오버레이 권한 확인하기
						if (Settings.canDrawOverlays(this)) {
							// 동의를 한 상태
							PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "Y");
						} else {
							onObtainingPermissionOverlayWindow();
						}
					} else {
						//마시멜로우 미만 버전에서 조작 하기
						PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "Y");
					}
				} else {
					PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "N");
				}
				break;
			case R.id.llMenuFavor:
				// The drawer closes before the favorites screen opens, and the transition
				// animation is suppressed.
				drawerLayout.closeDrawer(Gravity.LEFT);
				intent.setClass(this, FavorActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
				break;
		}
	}

	private void search(String keyword) {
		// Emptiness is checked before trimming, so a keyword of only spaces passes and reaches the
		// fragments as an empty string.
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, "검색어를 입력해 주세요", Toast.LENGTH_SHORT).show();
		} else {
			keyword = keyword.trim();
			mSearchDataSet.clear();
			// Hits from the first VIEWPAGER_SIZE fragments are merged into one list in page order.
			for (int i = 0; i < VIEWPAGER_SIZE; i++) {
				ArrayList<ManageData> searchData = mFragments.get(i).getSearchData(keyword);
				if (searchData.size() > 0) {
					mSearchDataSet.addAll(searchData);
				}
			}
			if (mSearchDataSet.size() > 0) {
				// With results, the search bar collapses back to the title before
				// SearchResultActivity opens with the whole list as the "list" extra. Without
				// results, a toast is shown and the typed text is kept.
				etSearch.getText().clear();
				tvAppName.setVisibility(View.VISIBLE);
				ivUndo.setVisibility(View.GONE);
				etSearch.setVisibility(View.GONE);

				Intent intent = new Intent(this, SearchResultActivity.class);
				intent.putExtra("list", mSearchDataSet);
				startActivity(intent);
			} else {
				Toast.makeText(this, "검색 결과가 없습니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showKeyPad() {
		imm.showSoftInput(etSearch, 0);
	}

	private void hideKeyPad() {
		imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
	}

	private void showTimePicker(final boolean isStart) {
		// The picker opens at the current time of day and uses the 12-hour display, which the
		// final false argument selects.
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		TimePickerDialog dialog = new TimePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Hour and minute are padded to two digits, so 7 and 5 show as 07:05. The start
				// and end times are stored as separate hour and minute ints.
				String time = String.format("%02d:%02d", hour, minute);
				if (isStart) {
					tvStartTime.setText(time);
					PrefUtil.setIntSharedPreference(getApplicationContext(), "pushtimestarth", hour);
					PrefUtil.setIntSharedPreference(getApplicationContext(), "pushtimestartm", minute);
				} else {
					tvEndTime.setText(time);
					PrefUtil.setIntSharedPreference(getApplicationContext(), "pushtimeendh", hour);
					PrefUtil.setIntSharedPreference(getApplicationContext(), "pushtimeendm", minute);
				}
				CLog.d("hour : " + hour + " , minute : " + minute);
			}
		}, hour, minute, false);

		// The dialog window background is made transparent before the dialog is shown.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	private void updateUiPush() {
		String onoff = PrefUtil.getStringSharedPreference(getApplicationContext(), "pushon");
		// A missing push preference counts as on, so with nothing stored, push shows as enabled
		// with its options visible. When push is off, the time toggle is unchecked and the method
		// stops there.
		if (TextUtils.isEmpty(onoff) || "Y".equals(onoff)) {
			tbPushSet.setChecked(true);
			llHiddenPush.setVisibility(View.VISIBLE);
		} else {
			llHiddenPush.setVisibility(View.GONE);
			tbPushTimeSet.setChecked(false);
			return;
		}

		String onoff2 = PrefUtil.getStringSharedPreference(getApplicationContext(), "pushtimeon");
		// Unlike push, a missing time-window preference counts as off.
		if (TextUtils.isEmpty(onoff2) || "N".equals(onoff2)) {
			llHiddenPushTime.setVisibility(View.GONE);
			return;
		}

		tbPushTimeSet.setChecked(true);
		llHiddenPushTime.setVisibility(View.VISIBLE);
		int startH = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimestarth");
		int startM = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimestartm");
		int endH = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimeendh");
		int endM = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimeendm");
		// The stored times are shown only when all four values are above -1; otherwise the labels
		// keep their current text.
		if (startH > -1 && startM > -1 && endH > -1 && endM > -1) {
			String sTime = String.format("%02d:%02d", startH, startM);
			String eTime = String.format("%02d:%02d", endH, endM);
			tvStartTime.setText(sTime);
			tvEndTime.setText(eTime);
		}
	}

	// 동의창 오기
	public void onObtainingPermissionOverlayWindow() {
		// Opens the system overlay-permission screen for this package. Request code 7931 is
		// matched in onActivityResult.
		Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, 7931);
	}

	// 결과 처리하기
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//Check if the permission is granted or not.
		if (requestCode == 7931) {
			CLog.d("resultCode : " + resultCode);
			if (Settings.canDrawOverlays(this)) { //Permission is available
				PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "Y");
			} else { //Permission is not available
				tbFloatingSet.setChecked(false);
				PrefUtil.setStringSharedPreference(getApplicationContext(), "floatingon", "N");
			}
		}
	}
}
