package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model;

/**
 * One row of history (bookmark 0) or bookmarks (bookmark 1).
 */
public class URLItem {

    private String title;
    private String url;
    private int bookmark;

    public URLItem(String title, String url, int bookmark) {
        this.title = title;
        this.url = url;
        this.bookmark = bookmark;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        return bookmark == 1;
    }
}
