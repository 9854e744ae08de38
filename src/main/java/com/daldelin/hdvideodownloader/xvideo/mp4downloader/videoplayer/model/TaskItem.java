/*
 * A mutable holder that pairs a DownloadAsync task with an int id, so a running download can be
 * stored and later found by that number.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.service.DownloadAsync;

public class TaskItem {

    private DownloadAsync async;
    private int id;

    public TaskItem(DownloadAsync async, int id){
        this.async = async;
        this.id = id;
    }

    public DownloadAsync getAsync() {
        return async;
    }

    public void setAsync(DownloadAsync async) {
        this.async = async;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
