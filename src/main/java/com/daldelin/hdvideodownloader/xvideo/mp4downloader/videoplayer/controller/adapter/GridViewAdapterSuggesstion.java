/*
 * Turns a list of Suggestions into grid cells that each show the entry's name over a background
 * view. Each cell is inflated once, and its two TextViews are cached in a ViewHolder kept in the
 * view's tag, so recycled cells skip the lookups. After the name is set, its text is checked
 * against a fixed set of site names to pick the background drawable.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.Suggestions;

import java.util.ArrayList;

public class GridViewAdapterSuggesstion extends BaseAdapter {
    /**
     * Used directly as the data source, so changes made by the caller show after
     * notifyDataSetChanged.
     */
    private ArrayList<Suggestions> arrayList;
    private LayoutInflater layoutInflater;
    private Context context;

    public GridViewAdapterSuggesstion(ArrayList<Suggestions> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.arrayList.size();
    }

    public Object getItem(int position) {
        return this.arrayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A null convertView means the grid has no recycled cell to offer, so one is inflated and its
     * holder is attached. Otherwise the holder stored on the reused view is read back.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewAdapterSuggesstion.ViewHolder viewHolder;
        Suggestions suggestions;
        if (convertView == null) {
            // Inflating with a null parent means layout params on the item's root are not applied
            // from a parent.
            convertView = this.layoutInflater.inflate(R.layout.item_list_suggestion, null);
            viewHolder = new GridViewAdapterSuggesstion.ViewHolder();
            viewHolder.tvBackground = convertView.findViewById(R.id.tv_background_suggestions);
            viewHolder.tvName = convertView.findViewById(R.id.tv_name_web_suggestions);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewAdapterSuggesstion.ViewHolder) convertView.getTag();
        }
        suggestions = this.arrayList.get(position);
        viewHolder.tvName.setText(suggestions.getmName());
        // The check reads the text back from the view and uses case-sensitive contains, so
        // "facebook" in lower case matches no branch. All seven branches apply the same
        // rounded_blue drawable.
        if (viewHolder.tvName.getText().toString().contains("Facebook")) {
            viewHolder.tvBackground.setBackgroundResource(R.drawable.rounded_blue);
        } else if (viewHolder.tvName.getText().toString().contains("Twitter")) {
            viewHolder.tvBackground.setBackgroundResource(R.drawable.rounded_blue);
        } else if (viewHolder.tvName.getText().toString().contains("Vimeo")) {
            viewHolder.tvBackground.setBackgroundResource(R.drawable.rounded_blue);
        } else if (viewHolder.tvName.getText().toString().contains("Instagram")) {
            viewHolder.tvBackground.setBackgroundResource(R.drawable.rounded_blue);
        } else if (viewHolder.tvName.getText().toString().contains("Dailymotion")) {
            viewHolder.tvBackground.setBackgroundResource(R.drawable.rounded_blue);
        } else if (viewHolder.tvName.getText().toString().contains("9gag")) {
            viewHolder.tvBackground.setBackgroundResource(R.drawable.rounded_blue);
        } else if (viewHolder.tvName.getText().toString().contains("Likeleak")) {
            viewHolder.tvBackground.setBackgroundResource(R.drawable.rounded_blue);
        }
        return convertView;
    }

    /**
     * Caches the cell's child views so getView avoids repeated findViewById calls on reused cells.
     */
    private static class ViewHolder {
        TextView tvBackground;
        TextView tvName;

        private ViewHolder() {
        }
    }
}
