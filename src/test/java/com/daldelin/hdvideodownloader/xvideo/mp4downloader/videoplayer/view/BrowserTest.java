package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.R;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.database.HisBookHelper;
import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.URLItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Start-up page, address bar, suggestions, history and bookmarks, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    private SharedPreferences settings;

    @Before
    public void setUp() {
        // The helper is a process-wide singleton; each test gets its own database.
        ReflectionHelpers.setStaticField(HisBookHelper.class, "instance", null);
        settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.web_view);
    }

    static String shownUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static void visit(Activity activity, String url) {
        webView(activity).loadUrl(url);
        shadowOf(webView(activity)).getWebViewClient().onPageFinished(webView(activity), url);
    }

    /** Types text into the address bar, presses Go and returns the URL the page view loaded. */
    static String enter(MainActivity main, String text) {
        EditText address = (EditText) main.findViewById(R.id.et_address);
        address.setText(text);
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        return shownUrl(main);
    }

    /** Opens the screen that a menu item starts for a result and hands its result back. */
    static <T extends Activity> T openForResult(MainActivity main, int menuItem, Class<T> screen) {
        shadowOf(main).clickMenuItem(menuItem);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void tapRow(ListView list, int position, int view) {
        list.getAdapter().getView(position, null, list).findViewById(view).performClick();
    }

    @Test
    public void startUpPageFollowsTheSetting() {
        assertEquals("about:blank", shownUrl(start()));
        visit(start(), "http://last.example/page");

        settings.edit().putInt("settings_start_up_page", 2).commit();
        assertEquals("http://last.example/page", shownUrl(start()));
        settings.edit().putInt("settings_start_up_page", 1)
                .putString("settings_home_page_url", "http://home.example/").commit();
        assertEquals("http://home.example/", shownUrl(start()));
    }

    @Test
    public void addressBarLoadsUrlsAndSearchesWords() {
        MainActivity main = start();
        assertEquals("http://example.com/video", enter(main, " example.com/video "));
        assertEquals("https://localhost:8080/a", enter(main, "https://localhost:8080/a"));
        assertEquals("https://google.com/search?q=funny+cat+videos", enter(main, "funny  cat videos"));
        assertEquals("https://google.com/search?q=news", enter(main, "news"));
        assertEquals("https://google.com/search?q=tom+%26+jerry+%231", enter(main, "tom & jerry #1"));
    }

    @Test
    public void suggestionTapLoadsItsSite() {
        MainActivity main = start();
        GridView grid = (GridView) main.findViewById(R.id.gv_suggestions);
        assertEquals(7, grid.getAdapter().getCount());
        View item = grid.getAdapter().getView(2, null, grid);
        assertEquals("Vimeo", ((TextView) item.findViewById(R.id.tv_name_web_suggestions)).getText().toString());
        grid.performItemClick(item, 2, 2);
        assertEquals("https://vimeo.com", shownUrl(main));
    }

    @Test
    public void historyKeepsFinishedPagesNewestFirstAndHandsOneBack() {
        MainActivity main = start();
        visit(main, "http://one.example/");
        visit(main, "http://two.example/");
        visit(main, "http://three.example/");
        settings.edit().putInt("settings_save_history", 0).commit();
        visit(main, "http://private.example/");
        assertEquals("http://private.example/", ((EditText) main.findViewById(R.id.et_address)).getText().toString());

        HistoryActivity history = openForResult(main, R.id.action_history, HistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.lv_history);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("http://three.example/", ((URLItem) list.getAdapter().getItem(0)).getUrl());

        tapRow(list, 0, R.id.rl_delete);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, HisBookHelper.getInstance(history).getHistory().size());

        tapRow(list, 1, R.id.ll_finish);
        assertTrue(history.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(history).getResultIntent());
        assertEquals("http://one.example/", shownUrl(main));
    }

    @Test
    public void deletingOrClearingHistoryKeepsBookmarks() {
        MainActivity main = start();
        visit(main, "http://one.example/");
        shadowOf(main).clickMenuItem(R.id.action_add_bookmark);
        visit(main, "http://two.example/");

        HistoryActivity history = openForResult(main, R.id.action_history, HistoryActivity.class);
        tapRow((ListView) history.findViewById(R.id.lv_history), 1, R.id.rl_delete);
        assertEquals(1, HisBookHelper.getInstance(history).getHistory().size());
        assertEquals(1, HisBookHelper.getInstance(history).getBookmarks().size());
        shadowOf(history).clickMenuItem(R.id.action_clear);
        assertEquals(0, ((ListView) history.findViewById(R.id.lv_history)).getAdapter().getCount());
        assertEquals(0, HisBookHelper.getInstance(history).getHistory().size());
        assertEquals(1, HisBookHelper.getInstance(history).getBookmarks().size());
    }

    @Test
    public void bookmarksKeepPagesNewestFirstAndHandOneBack() {
        MainActivity main = start();
        webView(main).loadUrl("http://saved.example/");
        shadowOf(main).clickMenuItem(R.id.action_add_bookmark);
        assertEquals("Bookmark added", ShadowToast.getTextOfLatestToast());
        shadowOf(main).clickMenuItem(R.id.action_add_bookmark);
        assertEquals("Already in bookmarks", ShadowToast.getTextOfLatestToast());
        webView(main).loadUrl("http://later.example/");
        shadowOf(main).clickMenuItem(R.id.action_add_bookmark);

        BookmarksActivity bookmarks = openForResult(main, R.id.action_bookmarks, BookmarksActivity.class);
        ListView list = (ListView) bookmarks.findViewById(R.id.lv_bookmarks);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("http://later.example/", ((URLItem) list.getAdapter().getItem(0)).getUrl());

        tapRow(list, 1, R.id.ll_finish);
        assertTrue(bookmarks.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(bookmarks).getResultIntent());
        assertEquals("http://saved.example/", shownUrl(main));
    }
}
