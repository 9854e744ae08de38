/*
 * Lets the user edit three browser settings (home page URL, start-up page and whether history is
 * saved) and clear saved history, with a banner ad. The values live in three fields. loadSettings
 * fills them from the video_downloader_settings SharedPreferences after each resume, the dialogs
 * and the switch change them in memory, and saveSettings writes them back on pause, on destroy and
 * right after a tap on the save-history row. A change made in a dialog is therefore only persisted
 * once the activity pauses.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.database.HisBookHelper;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.util.URLUtils;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Settings are made in this class
 */

public class SettingsActivity extends AppCompatActivity {

    private LinearLayout llHomePageUrl;
    private TextView tvHomePageUrl;
    private LinearLayout llStartUpPage;
    private TextView tvStartUpPage;
    private LinearLayout llSaveHistory;
    private Switch swSaveHistory;
    private LinearLayout llClearHistory;
    private LinearLayout llDownloads;

    /**
     * 1 means history is saved and 0 means it is not; stored under settings_save_history.
     */
    private int isSaveHistory = 1;
    /**
     * 0 means blank page, 1 home page and 2 last visited page, matching how loadSettings and
     * dialogStartUpPage map the values.
     */
    private int startUpPage = 0;
    /**
     * about:blank stands for no home page set; in that case the label shows the enter_home_page
     * prompt instead.
     */
    private String strHomePageUrl = "about:blank";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);
        initView();
        // Must follow setContentView, since it looks up the ad_view banner in that layout.
        adbanner();
    }

    /**
     * initialize View
     */
    private void initView(){
        llHomePageUrl = findViewById(R.id.ll_home_page_url);
        tvHomePageUrl = findViewById(R.id.tv_home_page_url);
        llStartUpPage = findViewById(R.id.ll_start_up_page);
        tvStartUpPage = findViewById(R.id.tv_start_up_page);
        llSaveHistory = findViewById(R.id.ll_save_history);
        swSaveHistory = findViewById(R.id.sw_save_history);
        // The switch's own listener keeps isSaveHistory in step when the switch itself is toggled.
        // The row listener below handles taps on the rest of the row.
        swSaveHistory.setOnCheckedChangeListener(new SaveHistoryCheckedListener());
        llClearHistory = findViewById(R.id.ll_clear_history);
        llDownloads = findViewById(R.id.ll_downloads);

        llHomePageUrl.setOnClickListener(new HomePageClickListener());
        llStartUpPage.setOnClickListener(new StartUpPageClickListener());
        llSaveHistory.setOnClickListener(new SaveHistoryClickListener());
        llClearHistory.setOnClickListener(new ClearHistoryClickListener());
    }

    /**
     * Dialog prompts the user to enter their home page URL
     */
    private void dialogSetHomePage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_home_page_url));

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final EditText editText = new EditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, 60 on each side, so the field does not touch the dialog edges.
        params.setMargins(60, 0, 60, 0);
        editText.setLayoutParams(params);
        editText.setSingleLine(true);
        // Prefilled with the current value, including about:blank.
        editText.setText(strHomePageUrl);

        layout.addView(editText);
        builder.setView(layout);
        // Cancel only closes the dialog and leaves strHomePageUrl unchanged.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new HomePageCancelListener());
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Blank or whitespace-only input resets the value to about:blank and shows the
                // prompt. Otherwise the text is passed through URLUtils.stdUrl, and the result is
                // both stored and shown. Only the field changes here; it is written on the next
                // saveSettings.
                if(editText.getText().toString().trim().equals("")){
                    strHomePageUrl = "about:blank";
                    tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
                } else {
                    strHomePageUrl = URLUtils.stdUrl(editText.getText().toString());
                    tvHomePageUrl.setText(strHomePageUrl);
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Dialog ask user by selecting which page to start first
     */
    private void dialogStartUpPage(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.choose_startup_type));

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RadioGroup radioGroup = new RadioGroup(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(60, 0, 60, 0);
        radioGroup.setLayoutParams(params);

        final RadioButton rbHomePage = new RadioButton(this);
        rbHomePage.setText(getResources().getString(R.string.home_page));
        rbHomePage.setPadding(30, 30, 30, 30);
        radioGroup.addView(rbHomePage);

        final RadioButton rbLastVisitedPage = new RadioButton(this);
        rbLastVisitedPage.setText(getResources().getString(R.string.last_visited_page));
        rbLastVisitedPage.setPadding(30, 30, 30, 30);
        radioGroup.addView(rbLastVisitedPage);

        // 1 preselects Home page. Any other value, including the default 0 for blank page,
        // preselects Last visited page, so the dialog offers no blank-page choice.
        if(startUpPage == 1){
            rbHomePage.setChecked(true);
        } else {
            rbLastVisitedPage.setChecked(true);
        }
        layout.addView(radioGroup);
        builder.setView(layout);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new StartUpCancelListener());
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK stores 1 for home page or 2 for last visited. For example, choosing Last
                // visited sets startUpPage to 2 and updates the label. Cancel leaves the value
                // unchanged.
                if(rbHomePage.isChecked()){
                    startUpPage = 1;
                    tvStartUpPage.setText(getResources().getString(R.string.home_page));
                } else {
                    startUpPage = 2;
                    tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Switch to record or not to record your movement history
     */
    private void allowSaveHistory(){
        // Flips the switch and the flag together. setChecked also fires
        // SaveHistoryCheckedListener, which sets the same flag value again.
        if(swSaveHistory.isChecked()){
            swSaveHistory.setChecked(false);
            isSaveHistory = 0;
        } else if(!swSaveHistory.isChecked()){
            swSaveHistory.setChecked(true);
            isSaveHistory = 1;
        }
    }

    /**
     * Dialog confirms the deletion of the history
     */
    private void dialogClearHistory(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.ask_clear_history));

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Calls deleteAllHistory on the shared HisBookHelper; this runs only when
                        // the user confirms with OK.
                        HisBookHelper.getInstance(SettingsActivity.this).deleteAllHistory();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onPostResume() {
        // Runs on every resume, so saved values are reread and the labels and switch are redrawn.
        super.onPostResume();
        loadSettings();
    }

    /**
     * Load settings from SharedPreferences
     */
    private void loadSettings(){
        // Uses the same file name and keys as saveSettings; the two must stay in sync.
        SharedPreferences settings = getSharedPreferences("video_downloader_settings",
                Context.MODE_PRIVATE);
        // Missing keys fall back to the field defaults: about:blank, 0 and 1.
        strHomePageUrl = settings.getString("settings_home_page_url", "about:blank");
        startUpPage = settings.getInt("settings_start_up_page", 0);
        isSaveHistory = settings.getInt("settings_save_history", 1);

        if(strHomePageUrl.equals("about:blank")){
            tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
        } else {
            tvHomePageUrl.setText(strHomePageUrl);
        }

        // Maps the stored number to its label: 0 is blank page, 1 is home page, and any other
        // value is last visited page.
        if(startUpPage == 0){
            tvStartUpPage.setText(getResources().getString(R.string.blank_page));
        } else if(startUpPage == 1){
            tvStartUpPage.setText(getResources().getString(R.string.home_page));
        } else {
            tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));
        }

        // Values other than 0 or 1 leave the switch as it is. Setting the switch here also fires
        // SaveHistoryCheckedListener, which sets the same flag again.
        if(isSaveHistory == 1){
            swSaveHistory.setChecked(true);
        } else if(isSaveHistory == 0) {
            swSaveHistory.setChecked(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause persists the dialog choices made since the last load before the
        // activity may be stopped.
        saveSettings();
    }

    /**
     * Loads a default banner request into the ad_view from the layout. The view is kept in adView
     * so that onDestroy can release it.
     */
    public void adbanner() {
        // BEGIN load Ads
        adView = this.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // END load Ads
    }

    AdView adView;

    @Override
    protected void onDestroy() {
        // Settings are saved here as well as in onPause, and then the banner is destroyed.
        super.onDestroy();
        saveSettings();
        // Destroy the banner ad view
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Save settings to SharedPreferences
     */
    private void saveSettings(){
        SharedPreferences settings = getSharedPreferences("video_downloader_settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // clear() is applied before the puts on commit, so every other key in
        // video_downloader_settings is removed and only these three remain.
        editor.clear();
        editor.putString("settings_home_page_url", strHomePageUrl);
        editor.putInt("settings_start_up_page", startUpPage);
        editor.putInt("settings_save_history", isSaveHistory);
        // commit writes synchronously on the calling thread, which here is the UI thread.
        editor.commit();
    }

    /*EVENT CLICK*/
    class HomePageClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            dialogSetHomePage();
        }
    }

    class StartUpPageClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            dialogStartUpPage();
        }
    }

    class SaveHistoryClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Toggles the setting and writes all three values at once, so this change survives
            // even without a pause.
            allowSaveHistory();
            saveSettings();
        }
    }

    class ClearHistoryClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            dialogClearHistory();
        }
    }

    class SaveHistoryCheckedListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Keeps isSaveHistory in step with the switch: checked gives 1 and unchecked gives 0.
            // The setChecked call repeats the current state, so it does not fire this listener
            // again.
            if(isChecked){
                swSaveHistory.setChecked(true);
                isSaveHistory = 1;
            } else {
                swSaveHistory.setChecked(false);
                isSaveHistory = 0;
            }
        }
    }

    class HomePageCancelListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the home page dialog without touching strHomePageUrl.
            dialog.dismiss();
        }
    }

    class StartUpCancelListener implements DialogInterface.OnClickListener{

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Closes the start-up dialog without touching startUpPage.
            dialog.dismiss();
        }
    }
    /*EVENT CLICK*/
}
