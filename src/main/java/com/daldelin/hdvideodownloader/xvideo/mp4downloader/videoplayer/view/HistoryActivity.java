/*
 * Shows browsing history from HisBookHelper in a list view with a banner ad, and offers a menu
 * action to clear it. The list is loaded and reversed once in onCreate. Clearing empties both the
 * database rows and the shown list without reloading.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.adapter.ListViewHisBookAdapter;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.database.HisBookHelper;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.URLItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryActivity extends AppCompatActivity {

    private ListView lvHistory;
    private HisBookHelper dbHelper;
    private ArrayList<URLItem> lists;
    private ListViewHisBookAdapter adapter;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner kept in mAdView before super.onDestroy runs.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_clear is handled here, but every item, that one included, still goes on to
        // the superclass.
        if (item.getItemId() == R.id.action_clear) {
            clearHistory();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after initView, which sets dbHelper, lists and adapter. It deletes the history in
     * the database, empties lists (the list given to the adapter) and calls notifyDataSetChanged
     * so the view redraws with no rows.
     */
    private void clearHistory() {
        dbHelper.deleteAllHistory();
        lists.clear();
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        lvHistory = findViewById(R.id.lv_history);
        dbHelper = HisBookHelper.getInstance(this);
        lists = dbHelper.getHistory();
        // Reverses the list in place, so rows appear in the opposite of the order that getHistory
        // returns.
        Collections.reverse(lists);
        adapter = new ListViewHisBookAdapter(this, lists);
        lvHistory.setAdapter(adapter);

        // BEGIN load Ads
        mAdView = this.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // END load Ads
    }
}
