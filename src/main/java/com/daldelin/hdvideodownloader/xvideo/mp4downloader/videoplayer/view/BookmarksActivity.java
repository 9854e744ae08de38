/*
 * Shows saved bookmarks in a list view, with a banner ad below. On create it reads the bookmarks
 * once from the shared HisBookHelper, reverses their order and binds them to a
 * ListViewHisBookAdapter. The list is not reloaded while the screen stays open.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.adapter.ListViewHisBookAdapter;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.database.HisBookHelper;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.URLItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;

public class BookmarksActivity extends AppCompatActivity {

    private ListView lvBookmarks;
    private HisBookHelper dbHelper;
    private ArrayList<URLItem> lists;
    private ListViewHisBookAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);
        initView();
    }

    private void initView() {
        lvBookmarks = findViewById(R.id.lv_bookmarks);
        dbHelper = HisBookHelper.getInstance(this);
        lists = dbHelper.getBookmarks();
        // Reverses the list in place, so rows appear in the opposite of the order that
        // getBookmarks returns.
        Collections.reverse(lists);
        adapter = new ListViewHisBookAdapter(this, lists);
        lvBookmarks.setAdapter(adapter);

        // BEGIN load Ads
        AdView mAdView = this.findViewById(R.id.ad_view);
        // A default AdRequest with no targeting; the banner is loaded once per onCreate.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // END load Ads
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
