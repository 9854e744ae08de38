/*
 * Callback contract for an HTML parse: it receives either the parsed list of video links or a
 * failure message.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.listener;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.URLVideo;

import java.util.ArrayList;

public interface OnParseHTMLResultListener {

    public void onParseSuccess(ArrayList<URLVideo> arr);
    public void onParseFail(String log);

}
