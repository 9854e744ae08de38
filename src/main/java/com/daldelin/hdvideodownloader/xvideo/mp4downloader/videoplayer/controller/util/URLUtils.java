package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util;

import android.net.Uri;

public class URLUtils {
    public static String stdUrl(String rawUrl) {
        String url = rawUrl.trim().replaceAll(" ", "");
        if (url.contains("http")){
            return url;
        }
        return "http://" + url;
    }

    public static String getGoogleSearchUrl(String searchQuery) {
        // Runs of up to four spaces collapse to one "+"; five spaces become "++". Everything else
        // that is not URL-safe is percent-encoded as UTF-8.
        String query = Uri.encode(searchQuery.trim().replaceAll("   ", " ").replaceAll("  ", " "), " ").replaceAll(" ", "+");
        return "https://google.com/search?q="+query;
    }
}
