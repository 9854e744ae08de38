/*
 * Lists the user's downloaded MP4 videos, newest first, in a list view with a banner ad. Each time
 * the screen resumes, a LoadAsync task shows a progress dialog and reads the video files from
 * FileUtils off the main thread. It sorts them by modification time and builds a VideoFile for
 * every MP4 file. Then, on the UI thread, it dismisses the dialog and either shows a toast or
 * binds a fresh adapter. listItems is the state shared between the background step and the UI
 * step.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.adapter.ListViewDownloadAdapter;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.FileUtils;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.VideoControl;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.VideoFile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Show downloaded video of user
 * Only supports MP4 format
 */

public class DownloadActivity extends AppCompatActivity {
    private ListView lvDownloaded;
    private ArrayList<VideoFile> listItems;
    private ListViewDownloadAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        lvDownloaded = findViewById(R.id.lv_downloaded);

        // BEGIN load Ads
        AdView mAdView = this.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // END load Ads
    }

    /**
     * Runs after every resume, not just after creation, so files downloaded while the screen was
     * away appear on return. Each call builds a new adapter.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        initView();
    }

    private void initView() {
        new LoadAsync().execute();
    }

    /**
     * Class will load the videos and add them to the listView
     */
    private class LoadAsync extends AsyncTask<Void, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, but only if it is still showing.
         */
        private ProgressDialog dialog;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(DownloadActivity.this);
            dialog.setMessage(DownloadActivity.this.getString(R.string.loading));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            File[] files;
            // The return value signals onPostExecute: "OK" means no files were found and leads to
            // a toast, while null means the list was built.
            String mess = "OK";
            files = FileUtils.getInstance(DownloadActivity.this).getListVideo();
            // Sorts newest first; for example, files modified at 100 ms and 200 ms end up ordered
            // 200, then 100.
            Arrays.sort(files, new ModifiedTimeComparator());
            if (files.length > 0) {
                // A new list is built for each load, replacing the one from the previous resume.
                listItems = new ArrayList<>();
                for (File file : files) {
                    if (file.isDirectory()) { // directory
                        Log.d("myLog", "Is directory");
                    } else { // is file
                        String filename = file.getName();
                        String type = FileUtils.getFileType(filename);
                        // The extension is compared in lower case, so MP4 and mp4 both match.
                        // Other files and directories are skipped.
                        if (type.toLowerCase().equals("mp4")) {
                            String name = FileUtils.getFileName(filename);
                            String path = file.getPath();
                            // Duration is read file by file here, on the worker thread.
                            long duration = VideoControl.getDuration(DownloadActivity.this, Uri.fromFile(new File(path)));
                            long lastModified = FileUtils.getFileLastModified(path);
                            listItems.add(new VideoFile(name, type, path, duration, lastModified));
                        } else {
                            Log.d("myLog", "Do not add");
                        }
                    }
                }
                // Set even if no file was MP4, so a folder holding only other files yields an
                // empty list rather than the toast.
                mess = null;
            }
            return mess;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (s != null) {
                // Show the user a message
                Toast.makeText(DownloadActivity.this, "You do not have any video!", Toast.LENGTH_SHORT).show();
            } else {
                adapter = new ListViewDownloadAdapter(DownloadActivity.this, listItems);
                lvDownloaded.setAdapter(adapter);
            }
        }

        /**
         * Compare the files based on the last modified
         */
        class ModifiedTimeComparator implements Comparator {
            /**
             * Orders by descending lastModified: returns -1 when f1 is newer so it sorts first, 1
             * when it is older, and 0 on equal times.
             */
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                if (f1.lastModified() > f2.lastModified()) {
                    return -1;
                } else if (f1.lastModified() < f2.lastModified()) {
                    return 1;
                }
                return 0;
            }
        }
    }
}
