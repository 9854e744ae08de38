/*
 * Shows history and bookmark URLItems as rows with a title, a URL and a delete button. Tapping a
 * row puts its URL into a result intent and finishes the hosting Activity, so the caller gets it
 * through its activity-result callback. The extra key is resultUrlBookmarks or resultUrlHistory,
 * depending on isBookmark. Delete goes through the HisBookHelper singleton first and changes the
 * in-memory list only if that call succeeds.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.database.HisBookHelper;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.URLItem;

import java.util.ArrayList;

public class ListViewHisBookAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<URLItem> listItems;
    private LayoutInflater layoutInflater;
    ListViewHisBookAdapter.ViewHolder viewHolder;

    public ListViewHisBookAdapter(Activity context, ArrayList<URLItem> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Object getItem(int position) {
        return this.listItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getCount() {
        return this.listItems.size();
    }

    /**
     * Uses a local holder for binding; the viewHolder field is assigned only when a row is reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHisBookAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.listview_hisbook_layout, null);
            viewHolder = new ListViewHisBookAdapter.ViewHolder();
            viewHolder.llFinish = convertView.findViewById(R.id.ll_finish);
            viewHolder.tvTitle = convertView.findViewById(R.id.tv_title);
            viewHolder.tvUrl = convertView.findViewById(R.id.tv_url);
            viewHolder.rlDelete = convertView.findViewById(R.id.rl_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHisBookAdapter.ViewHolder) convertView.getTag();
            this.viewHolder = viewHolder;
        }

        final URLItem urlItem = this.listItems.get(position);
        // Handlers are rebound on each call so a recycled row acts on the URLItem it now shows,
        // not the one it showed earlier.
        viewHolder.llFinish.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListViewHisBookAdapter.this.finishWithResult(urlItem);
            }
        });
        viewHolder.tvTitle.setText(urlItem.getTitle());
        viewHolder.tvUrl.setText(urlItem.getUrl());
        viewHolder.rlDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListViewHisBookAdapter.this.delete(urlItem);
            }
        });

        return convertView;
    }

    /**
     * The caller must check both extra keys, because only one is set: bookmarks use
     * resultUrlBookmarks and history entries use resultUrlHistory.
     */
    private void finishWithResult(URLItem urlItem) {
        Intent intent = new Intent();
        if (urlItem.isBookmark()) {
            intent.putExtra("resultUrlBookmarks", urlItem.getUrl());
        } else {
            intent.putExtra("resultUrlHistory", urlItem.getUrl());
        }

        // The result has to be set before finish so it is delivered with RESULT_OK to the activity
        // that started this one.
        this.context.setResult(Activity.RESULT_OK, intent);
        this.context.finish();
    }

    @SuppressLint({"WrongConstant"})
    private void delete(URLItem urlItem) {
        // The list entry is removed only when the database delete reports success.
        // ArrayList.remove(Object) drops the first element equal to urlItem.
        if (HisBookHelper.getInstance(this.context).delete(urlItem)) {
            this.listItems.remove(urlItem);
            // Refreshes the list so the removed row disappears; without it the ListView keeps
            // showing stale rows.
            this.notifyDataSetChanged();
            Toast.makeText(this.context, this.context.getResources().getString(R.string.deleted), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.cannot_delete), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Caches the row's views so rebinding a reused row needs no findViewById calls.
     */
    private static class ViewHolder {
        LinearLayout llFinish;
        RelativeLayout rlDelete;
        TextView tvTitle;
        TextView tvUrl;

        private ViewHolder() {
        }
    }
}
