package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util;

/**
 * A site offered on the browser's start screen: the name shown and the URL a tap loads.
 */
public class Suggestions {

    private String mName;
    private String mUrl;

    public Suggestions(String mName, String mUrl) {
        this.mName = mName;
        this.mUrl = mUrl;
    }

    public String getmName() {
        return mName;
    }

    public String getmUrl() {
        return mUrl;
    }
}
