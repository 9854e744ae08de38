package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.database.HisBookHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings screen writes video_downloader_settings and the browser follows them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(HisBookHelper.class, "instance", null);
    }

    private static <T extends View> T find(View view, Class<T> type, int index) {
        if (type.isInstance(view) && index == 0) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0, skipped = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                T found = find(child, type, index - skipped);
                if (found != null) {
                    return found;
                }
                skipped += type.isInstance(child) ? 1 : 0;
            }
        }
        return null;
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /** An AlertDialog delivers its button clicks through the main looper. */
    static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsPersistAndTheBrowserFollowsThem() {
        MainActivity main = BrowserTest.start();
        BrowserTest.visit(main, "http://seen.example/");

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity screen = controller.get();
        TextView homePage = (TextView) screen.findViewById(R.id.tv_home_page_url);
        assertEquals("Enter a home page", homePage.getText().toString());
        assertEquals("Blank page", ((TextView) screen.findViewById(R.id.tv_start_up_page)).getText().toString());
        Switch saveHistory = (Switch) screen.findViewById(R.id.sw_save_history);
        assertTrue(saveHistory.isChecked());

        screen.findViewById(R.id.ll_home_page_url).performClick();
        AlertDialog dialog = latestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class, 0).setText(" home.example ");
        clickOk(dialog);
        assertEquals("http://home.example", homePage.getText().toString());

        screen.findViewById(R.id.ll_start_up_page).performClick();
        dialog = latestDialog();
        RadioButton homeChoice = find(dialog.getWindow().getDecorView(), RadioButton.class, 0);
        assertFalse(homeChoice.isChecked());
        homeChoice.setChecked(true);
        clickOk(dialog);
        assertEquals("Home page", ((TextView) screen.findViewById(R.id.tv_start_up_page)).getText().toString());

        screen.findViewById(R.id.ll_save_history).performClick();
        assertFalse(saveHistory.isChecked());

        screen.findViewById(R.id.ll_clear_history).performClick();
        clickOk(latestDialog());
        assertEquals(0, HisBookHelper.getInstance(screen).getHistory().size());
        controller.pause().stop().destroy();

        SharedPreferences settings = screen.getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
        assertEquals("http://home.example", settings.getString("settings_home_page_url", null));
        assertEquals(1, settings.getInt("settings_start_up_page", -1));
        assertEquals(0, settings.getInt("settings_save_history", -1));

        main = BrowserTest.start();
        assertEquals("http://home.example", BrowserTest.shownUrl(main));
        BrowserTest.visit(main, "http://private.example/");
        assertEquals(0, HisBookHelper.getInstance(main).getHistory().size());
    }
}
