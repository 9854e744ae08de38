/*
 * Lists saved video files as rows with a thumbnail, name, date and duration, plus share and delete
 * buttons. getView binds each row and attaches click handlers that call play, share or deleteVideo
 * for that row's file. Play and share both turn the file path into a content URI through
 * FileProvider, using the same authority. Delete removes the file from disk, asks the media
 * scanner to rescan the path, then drops the item from the backing list and refreshes the view.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.FileUtils;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.VideoControl;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.VideoFile;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view.DownloadActivity;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class ListViewDownloadAdapter extends BaseAdapter {
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this exact
     * authority covers the file's directory.
     */
    private static final String PROVIDER_AUTHORITY =
            "com.x.video.downloader.mp4downloader.daldelin.statusvideodownloader.provider";
    private Dialog dialog;
    private ArrayList<VideoFile> listItems;
    private LayoutInflater layoutInflater;
    private DownloadActivity context;
    /**
     * A single holder field shared across calls; each getView overwrites it with the holder of the
     * row being bound.
     */
    ListViewDownloadAdapter.ViewHolder viewHolder;
    int position;

    public ListViewDownloadAdapter(DownloadActivity context, ArrayList<VideoFile> listItems) {
        this.listItems = listItems;
        this.context = context;
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
     * Listeners are set again on every call because a recycled row may now show a different
     * position, and the old handlers would act on the wrong file.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.listview_downloaded_layout, null);
            this.viewHolder = new ListViewDownloadAdapter.ViewHolder();
            this.viewHolder.iv_studio_thumb = convertView.findViewById(R.id.saved_video_icon);
            this.viewHolder.ll_studio_info = convertView.findViewById(R.id.ll_studio_info);
            this.viewHolder.tv_studio_name = convertView.findViewById(R.id.video_name);
            this.viewHolder.tv_studio_date = convertView.findViewById(R.id.video_date);
            this.viewHolder.tv_studio_duration = convertView.findViewById(R.id.video_duration);
            this.viewHolder.video_share = convertView.findViewById(R.id.share_video);
            this.viewHolder.video_delete = convertView.findViewById(R.id.delete);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ListViewDownloadAdapter.ViewHolder) convertView.getTag();
        }

        // The delete handler captures the position of this binding; deleteVideo reads the list at
        // that index when the click happens.
        this.viewHolder.video_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListViewDownloadAdapter.this.deleteVideo(position);
                if (ListViewDownloadAdapter.this.dialog != null) {
                    ListViewDownloadAdapter.this.dialog.dismiss();
                }

            }
        });
        // Captured by the play and share handlers below, so each click acts on the file bound in
        // this call.
        VideoFile videoFile = listItems.get(position);
        // Glide loads the thumbnail from the local path, so the row's image comes from the video
        // file itself.
        Glide.with(context).load(videoFile.getPath()).into(viewHolder.iv_studio_thumb);
        viewHolder.tv_studio_name.setText(videoFile.getNameByLength(30));
        viewHolder.tv_studio_date.setText(videoFile.getLastModifiedString());
        viewHolder.tv_studio_duration.setText(VideoControl.getDurationInSecond(videoFile.getDuration()));
        viewHolder.iv_studio_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(videoFile);
            }
        });
        viewHolder.ll_studio_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(videoFile);
            }
        });
        viewHolder.video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(videoFile.getPath());
            }
        });
        return convertView;
    }

    @SuppressLint({"WrongConstant"})
    private void play(VideoFile videoFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The player reads the file through the same provider that share uses.
        intent.setDataAndType(FileProvider.getUriForFile(this.context, PROVIDER_AUTHORITY,
                new File(videoFile.getPath())), "video/*");
        // Without this flag the receiving player could not open the content URI, because it does
        // not own the provider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            this.context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
            Toast.makeText(this.context, this.context.getString(R.string.cannot_open), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the file as an EXTRA_STREAM content URI in an ACTION_SEND intent wrapped in a chooser
     * titled "Share using...". The user then picks the target app.
     */
    private void share(String path) {
        File file = new File(path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri = FileProvider.getUriForFile(
                this.context,
                PROVIDER_AUTHORITY,
                file);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        this.context.startActivity(Intent.createChooser(shareIntent, "Share using..."));
    }

    @SuppressLint({"WrongConstant"})
    private void deleteVideo(int position) {
        String nameOfFile = this.listItems.get(position).getName();
        String path = this.listItems.get(position).getPath();
        if (FileUtils.deleteFile(path)) {
            MediaScannerConnection.scanFile(this.context, new String[]{path}, null, null);
            // Removing the item before notifyDataSetChanged makes getCount and getView reflect the
            // shorter list on the next layout.
            this.listItems.remove(position);
            this.notifyDataSetChanged();
            Toast.makeText(this.context, this.context.getResources().getString(R.string.delete) + " " + nameOfFile, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.cannot_delete) + nameOfFile, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Caches the row's child views so rebinding a recycled row skips findViewById.
     */
    private static class ViewHolder {
        ImageView iv_studio_thumb;
        LinearLayout ll_studio_info;
        TextView tv_studio_name;
        TextView tv_studio_date;
        TextView tv_studio_duration;
        ImageView video_share;
        ImageView video_delete;

        private ViewHolder() {
        }
    }
}
