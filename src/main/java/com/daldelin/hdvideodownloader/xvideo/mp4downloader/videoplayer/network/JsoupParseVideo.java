/*
 * Fetches a web page off the main thread with Jsoup and reads the rows of its first table with
 * class formats-table. Each row becomes a URLVideo holding a link and a title. The list comes back
 * on the UI thread through the listener set before execute: success for a non-empty list, failure
 * otherwise.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.network;

import android.os.AsyncTask;
import android.util.Log;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.listener.OnParseHTMLResultListener;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.URLVideo;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupParseVideo extends AsyncTask<String, Void, ArrayList<URLVideo>> {

    private OnParseHTMLResultListener onParseHTMLResultListener;

    public void setOnParseHTMLResultListener(OnParseHTMLResultListener onParseHTMLResultListener) {
        this.onParseHTMLResultListener = onParseHTMLResultListener;
    }

    @Override
    protected ArrayList<URLVideo> doInBackground(String... params) {
        ArrayList<URLVideo> arr = new ArrayList<>();
        try {
            // params[0] is the page URL. Jsoup.connect(...).get() downloads and parses the page
            // synchronously, which is why it runs here on the worker thread.
            Document document = Jsoup.connect(params[0]).get();
            Element table = document.select("table.formats-table").first();
            Elements rows = table.select("tbody").first().getElementsByTag("tr");
            for (int i = 0; i < rows.size(); i++) {
                Element row = rows.get(i);
                // getElementsByTag includes the element itself, so this is the row.
                Element nthchildTr = row.getElementsByTag("tr").first();
                Elements columns = nthchildTr.select("td");
                // The link comes from the first anchor in the last cell, and the title from the
                // text of the first cell.
                Element anchor = columns.last().getElementsByTag("a").first();
                String linkVideo = anchor.attr("href");
                Log.d("linkVideo", linkVideo);
                String titleVideo = columns.first().text();
                // Drops the title's last character to build a cell selector; for example, the
                // title 720p gives td#format-id-size-720. An empty title throws here and ends in
                // the catch.
                String idsize = "td#format-id-size-" + titleVideo.substring(0, titleVideo.length() - 1);
                Log.d("idsize", idsize);
                String sizeVideo = document.select(idsize).text();
                Log.d("sizeVideo", sizeVideo);
                Log.d("item", titleVideo + " - " + sizeVideo + " - " + linkVideo);
                URLVideo urlVideo = new URLVideo(linkVideo, titleVideo);
                arr.add(urlVideo);
            }
            return arr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<URLVideo> arr) {
        super.onPostExecute(arr);
        if (onParseHTMLResultListener != null) {
            // A null result and an empty result are both reported as onParseFail with "no data".
            // If no listener is set, the result is dropped.
            if(arr == null || arr.size() == 0) {
                onParseHTMLResultListener.onParseFail("no data");
            } else {
                onParseHTMLResultListener.onParseSuccess(arr);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
