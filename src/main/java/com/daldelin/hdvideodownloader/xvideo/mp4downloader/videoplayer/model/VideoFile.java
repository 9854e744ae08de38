package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A saved video: name without extension, type (extension), path, duration in milliseconds and
 * last modified time.
 */
public class VideoFile {

    private String name;
    private String type;
    private String path;
    private long duration;
    private long lastModified;

    public VideoFile(String name, String type, String path, long duration, long lastModified) {
        this.name = name;
        this.type = type;
        this.path = path;
        this.duration = duration;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    /**
     * Names longer than length are cut to length characters and end with "...".
     */
    public String getNameByLength(int length) {
        if (name.length() <= length) {
            return name;
        }
        return name.substring(0, length) + "...";
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getLastModifiedString() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(lastModified));
    }
}
