/*
 * Empty Application subclass that adds no state or behaviour of its own.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer;

import android.app.Application;

public class MyApplication extends Application {
}
