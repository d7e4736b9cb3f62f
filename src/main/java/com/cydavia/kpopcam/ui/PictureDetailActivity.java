/*
 * Shows one picture and its comment thread. The image URL and a hash for the picture arrive as
 * intent extras, and the comment list for that hash is fetched as a JSON array on creation.
 * Sending a non-empty message posts it; on a 200 reply the input is cleared and the list is
 * fetched again. Replies arrive through NetworkListener callbacks, and every view change they
 * cause goes through runOnUiThread.
 */
package com.cydavia.kpopcam.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cydavia.kpopcam.R;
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

public class PictureDetailActivity extends Activity implements View.OnClickListener {
	private EditText etMsg;
	private ArrayList<PictureReviewVo> mData = new ArrayList<>();
	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected ReviewAdapter mAdapter;
	/**
	 * Both default to empty strings, but getStringExtra returns null for an absent extra. Later
	 * checks use TextUtils.isEmpty, which covers both cases.
	 */
	private String mHash = "", mImg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			mHash = getIntent().getStringExtra("hash");
			mImg = getIntent().getStringExtra("img");
		}
		setContentView(R.layout.activity_picture_detail);

		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSend).setOnClickListener(this);

		ImageView ivPic = (ImageView) findViewById(R.id.ivPic);
		// The image is loaded only when a URL was supplied.
		if(!TextUtils.isEmpty(mImg))
		Glide.with(this).load(mImg).centerCrop().into(ivPic);

		TextView tvUserId = (TextView) findViewById(R.id.tvUserId);
		String userId = PrefUtil.getStringSharedPreference(this, "USERID");
		if (!TextUtils.isEmpty(userId)) {
			// The user id label is filled only when a USERID preference is stored.
			tvUserId.setText("FAN-" + userId);
		}

		etMsg = (EditText) findViewById(R.id.etMsg);

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		mAdapter = new ReviewAdapter(this);
		mAdapter.setData(mData);
		mRecyclerView.setAdapter(mAdapter);
		// The first fetch runs only after the adapter is attached, so its reply has a list to
		// fill.
		requestCommentList(mHash);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.ivSend:
				String msg = etMsg.getText().toString();
				// A missing hash blocks sending before the message is checked. The message is sent
				// untrimmed.
				if(TextUtils.isEmpty(mHash)){
					Toast.makeText(this,"다시 시도해주세요.",Toast.LENGTH_SHORT).show();
					break;
				}
				if (!TextUtils.isEmpty(msg)) {
					requestAddComment(mHash, msg);
				} else {
					Toast.makeText(this, "댓글을 입력하세요.", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	private void hideKeyPad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
	}

	private void requestAddComment(final String hash, final String comment) {
		final String url = "http://comments.example/insertImgComment";
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("hash", hash);
		// The request carries the picture hash, the stored user id, this app's package name and
		// the comment text.
		data.put("id", PrefUtil.getStringSharedPreference(this, "USERID"));
		data.put("packageName", getPackageName());
		data.put("comment", comment);

		new WebParam(url, data, new NetworkListener() {
			@Override
			public void onResult(int netCode, String result) {
				CLog.d(url + "\n" + netCode + " , " + result);
				// Only status 200 clears the input and reloads the list; any other code leaves the
				// typed message in place.
				if (netCode == 200) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							etMsg.setText("");
							hideKeyPad();
						}
					});
					requestCommentList(hash);
				}
			}
		});
	}

	private void requestCommentList(final String hash) {
		// Only the hash is URL-encoded; the package name is inserted as it is.
		final String url = "http://comments.example/callImageCommentList?packageName="+getPackageName()+"&hash="+Uri.encode(hash);
		CLog.d(url);
		new WebParam(url, null, new NetworkListener() {
			@Override
			public void onResult(int netCode, String result) {
				CLog.d("netCode :" + netCode + " , " + result);
				if (netCode == 200) {
					// Parsed here and handed to the list on the UI thread, which alone changes mData.
					final ArrayList<PictureReviewVo> list = new ArrayList<>();
					try {
						JSONArray arr = new JSONArray(result);
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							// Each element must have id, date_time and comment. A missing field
							// throws, the catch drops the whole reply, and the list on screen
							// stays unchanged.
							String id = obj.getString("id");
							String datetime = obj.getString("date_time");
							String comment = obj.getString("comment");
							list.add(new PictureReviewVo(id, datetime, comment));
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mData.clear();
								mData.addAll(list);
								mAdapter.setData(mData);
								mAdapter.notifyDataSetChanged();
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
