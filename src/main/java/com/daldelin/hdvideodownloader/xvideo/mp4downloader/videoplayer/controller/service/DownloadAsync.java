/*
 * Downloads one video URL into a new .mp4 file in the background while showing a progress
 * notification with a cancel button. onPreExecute creates the target file and the notification
 * builder. doInBackground streams the response into that file and refreshes the progress.
 * onPostExecute then replaces the progress notification, which has the same id, with a success or
 * failure notice. The id also links this task to the cancel broadcast handled by
 * NotificationReceiver. checkDownload is true from onPreExecute until onPostExecute ends.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.FileUtils;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view.DownloadActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsync extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    /**
     * pathVideo holds its empty value until onPreExecute fills it; both the streaming and the
     * result handling read it.
     */
    private String strUrl, title, pathVideo;
    /**
     * Used as both the notification id and the cancel PendingIntent's request code.
     */
    private int id;
    NotificationChannel mChannel;
    String CHANNEL_ID = "my_channel_01";
    String CHANNEL_ID2 = "my_channel_02";
    public boolean checkDownload = false;// true is downloading - false is no download
    public DownloadAsync(Context context, int id, String title, String strUrl) {
        mContext = context;
        this.id = id;
        this.title = title;
        this.strUrl = strUrl;
        pathVideo = "";

    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onPreExecute() {
        super.onPreExecute();
        checkDownload = true;
        try {
            // If the file cannot be created, pathVideo keeps its constructor value and opening the
            // output stream in doInBackground fails, so the task ends in the failure branch.
            pathVideo = FileUtils.getInstance(mContext).createVideoFileWithName(title, ".mp4").getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        /*create notification*/
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        //intent
        Intent intent = new Intent();
        // The cancel broadcast carries id and path so NotificationReceiver can find the matching
        // task and delete the partial file. The request code is the id, so each download keeps
        // its own extras.
        intent.putExtra("id", id);
        intent.putExtra("pathVideo", pathVideo);
        intent.setAction("CANCEL_ACTION");
        builder.setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large))
                .setContentTitle(title)
                .setContentText(mContext.getString(R.string.download))
                .setChannelId(CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .addAction(R.drawable.ic_notification_cancel, "Cancel", PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        // Channels only exist from API 26; the progress channel is high importance with its sound
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//O is Oreo(API 26)
            CharSequence name = "channel-name";
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setSound(null, null);
            manager.createNotificationChannel(mChannel);
        }

    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            URL url = new URL(strUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.connect();

            // Is -1 when the server sends no length, which the progress code below checks for.
            int lengthOfFile = urlConnection.getContentLength();
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            FileOutputStream outputStream = new FileOutputStream(pathVideo);
            // Each read returns at most 8 KB, and the loop ends when read returns -1 at end of
            // stream.
            byte data[] = new byte[8192];
            long total = 0;
            int count;
            int i = 0;
            while ((count = inputStream.read(data)) != -1) {
                total += count;
                i++;
                // i counts reads and resets when it reaches 6, so the notification is rebuilt on
                // every sixth read, about every 48 KB when each read fills the buffer.
                if (i > 5) {//update notification to avoid overload
                    i = 0;
                    // The percentage is of bytes received so far, e.g. 5,000,000 of 20,000,000
                    // gives 25.
                    // Without a content length (-1) the bar is indeterminate and no percentage
                    // is shown.
                    int percent = lengthOfFile > 0 ? (int) (total * 100 / lengthOfFile) : 0;
                    builder.setProgress(100, percent, lengthOfFile <= 0);
                    builder.setContentText(mContext.getString(R.string.download) + (lengthOfFile > 0 ? " " + percent + "%" : ""));
                    Notification notification = builder.build();
                    // Assigned outright rather than added, so repeated progress posts with this id
                    // only alert on the first one.
                    notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                    manager.notify(id, notification);
                }
                // writing data to file
                outputStream.write(data, 0, count);
                // Checked after the write, so the chunk just read is still saved before the loop
                // exits and the streams close. A cancelled task gets onCancelled instead of
                // onPostExecute, so no result notification is shown.
                if (isCancelled())
                    break;
            }
            // flushing output
            outputStream.flush();

            // closing streams
            outputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, including a failed connection or file open, returns null, which
            // onPostExecute treats as failure.
            return null;
        }
        return "OK";
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        final NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The result uses a second, low-importance channel but the same id, so it replaces the
        // progress notification.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID2);
        mBuilder.setSmallIcon(R.drawable.ic_notification_small)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_notification_large))
                .setChannelId(CHANNEL_ID2)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, new Intent(mContext, DownloadActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//O is Oreo(API 26)
            CharSequence name = "channel-name2";
            final int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID2, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // result is non-null only when doInBackground finished without an exception.
        if (result != null) {
            mBuilder.setContentTitle(mContext.getString(R.string.download_success));
            mBuilder.setProgress(100, 100, false);
            Notification notification = mBuilder.build();
            // Added to the builder's flags, so auto-cancel stays and a tap dismisses it.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(id, notification);
            Toast.makeText(mContext, pathVideo, Toast.LENGTH_SHORT).show();
            // Registers the finished file with the media scanner so other apps that query media
            // can list it.
            MediaScannerConnection.scanFile(mContext, new String[]{pathVideo}, null, null);
        } else {
            mBuilder.setContentTitle(mContext.getString(R.string.download_failure));
            mBuilder.setProgress(0, 0, false);
            Notification notification = mBuilder.build();
            // Added to the builder's flags, so auto-cancel stays and a tap dismisses it.
            notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
            notificationManager.notify(id, notification);
            Toast.makeText(mContext, mContext.getString(R.string.download_failure), Toast.LENGTH_SHORT).show();
            // Deletes the partial file left by the failed download.
            FileUtils.deleteFile(pathVideo);
        }
        checkDownload = false;
    }


}
