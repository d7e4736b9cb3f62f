/*
 * Shows a vertical, divider-separated list of the ManageData entries from the launching intent's
 * "list" extra, handing them to FavorAdapter in a single RecyclerView; the on-screen back button
 * and the system back key both close the screen with no transition animation.
 */
package com.cydavia.kpopcam.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cydavia.kpopcam.R;
import com.cydavia.kpopcam.entity.ManageData;
import com.cydavia.kpopcam.ui.adapter.FavorAdapter;

import java.util.ArrayList;

public class SearchResultActivity extends Activity {
    protected RecyclerView mRecyclerView;
    protected FavorAdapter mAdapter;
    protected RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<ManageData> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView and passed to the adapter as is; without a "list" extra this
        // is null.
        mData = getIntent().getParcelableArrayListExtra("list");

        // activity_favor must contain the btn_category_back and recycler_favor views looked up below.
        setContentView(R.layout.activity_favor);

        findViewById(R.id.btn_category_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_favor);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // 레이아웃 매니저, 어답터 연결
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new FavorAdapter(this, mData, 0);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing 0 for both enter and exit animations closes the screen with no transition; it
        // follows finish() so it applies to this close.
        overridePendingTransition(0,0);
    }

}
