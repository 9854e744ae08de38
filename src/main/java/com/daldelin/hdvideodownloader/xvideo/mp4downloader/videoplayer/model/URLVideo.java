package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model;

/**
 * One video format found on a page: its download link and its title, e.g. "720p".
 */
public class URLVideo {

    private String link;
    private String title;

    public URLVideo(String link, String title) {
        this.link = link;
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
