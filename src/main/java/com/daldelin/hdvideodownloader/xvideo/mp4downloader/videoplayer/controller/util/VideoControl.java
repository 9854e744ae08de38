/*
 * Reads a media item's duration in milliseconds and formats a millisecond count as zero-padded
 * hours, minutes and seconds.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoControl {
    public static long getDuration(Context context, Uri uri) {
        // Stays 0 when the source cannot be opened or reports no duration, since parsing a missing
        // value throws and the exception is only printed.
        long time = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            time = Long.parseLong(duration);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                // Released in finally so the retriever is freed after both success and failure.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * millis is in milliseconds and the fraction is dropped: 3,725,000 gives "01:02:05". Hours above 99
     * print in full, e.g. "100:00:00".
     */
    public static String getDurationInSecond(long millis) {
        long duration;
        duration = millis / 1000;
        long hours;
        long minutes;
        String h, m, s;

        //write H:m:s
        hours = duration / 3600;
        // Minutes and seconds are what remains after whole hours and minutes: 7,384 seconds gives
        // 2 hours with 184 seconds left, then 3 minutes and 4 seconds, printed as "02:03:04".
        minutes = (duration - hours * 3600) / 60;
        long seconds = duration - (hours * 3600 + minutes * 60);
        if (hours < 10)
            h = "0" + Long.toString(hours);
        else
            h = Long.toString(hours);
        if (minutes < 10)
            m = "0" + Long.toString(minutes);
        else
            m = Long.toString(minutes);
        if (seconds < 10)
            s = "0" + Long.toString(seconds);
        else
            s = Long.toString(seconds);
        return h+":"+m+":"+s;
    }
}
