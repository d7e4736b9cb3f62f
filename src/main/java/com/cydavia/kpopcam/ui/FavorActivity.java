/*
 * Shows the saved favourite videos as a vertical list with dividers. favorLoad reads the rows from
 * the local SQLite database into mData, and the adapter shares that same list, so rows are loaded
 * before the adapter is made and reloaded in place whenever the screen is returned to.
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
import com.cydavia.kpopcam.support.SqliteQuery;
import com.cydavia.kpopcam.ui.adapter.FavorAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class FavorActivity extends Activity {

    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<ManageData> mData = new ArrayList<ManageData>();
    protected FavorAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the adapter exists; it only fills mData, and the adapter below receives a
        // reference to that same list.
        favorLoad();
        setContentView(R.layout.activity_favor);
        findViewById(R.id.btn_category_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_favor);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        mAdapter = new FavorAdapter(this, mData, 1);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen reads the table again so changes made there show up;
        // notifyDataSetChanged is needed because the list was refilled in place.
        favorLoad();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Passing zero for both animations removes the exit transition.
        overridePendingTransition(0,0);
    }

    private void favorLoad() {
        // Cleared first so each reload replaces the rows instead of adding duplicates.
        mData.clear();
        SqliteQuery sqliteQuery = new SqliteQuery(this, "ganseok5st.db");
        ArrayList<HashMap> arr = sqliteQuery.favorSelect("");
        for (int i = 0; i < arr.size(); i++) {
            HashMap hashMap = arr.get(i);
            // Every row gets the fixed flags Y and E, and any missing map value is passed on as
            // null.
            mData.add(new ManageData((String)hashMap.get("thumbUrl"), (String)hashMap.get("videoId"), (String)hashMap.get("title")
                    , (String)hashMap.get("date"), (String)hashMap.get("hits"), (String)hashMap.get("playTime")
                    , "Y", "E"));
        }
    }
}
