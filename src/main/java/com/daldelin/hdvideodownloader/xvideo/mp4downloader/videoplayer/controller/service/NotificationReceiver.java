/*
 * Handles the cancel action from a download notification. It finds the running download whose id
 * matches the broadcast in MainActivity.listAsync and cancels it with interruption. It then
 * removes the entry, deletes the partial file and clears the notification.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.FileUtils;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getExtras().getInt("id");
        String pathVideo = intent.getExtras().getString("pathVideo");
        //cancel downloading
        for (int i = 0; i < MainActivity.listAsync.size(); i++)
            if (MainActivity.listAsync.get(i).getId() == id) {
                // Only the first matching entry is handled, and the return stops the loop from
                // continuing over shifted indexes after the removal. If no entry matches, nothing
                // is cancelled and the notification stays.
                MainActivity.listAsync.get(i).getAsync().cancel(true);
                MainActivity.listAsync.remove(i);
                FileUtils.deleteFile(pathVideo);
                notificationManager.cancel(id);
                return;
            }


    }
}
