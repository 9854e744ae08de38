/*
 * Stores browser history and bookmarks in one SQLite table, where a bookmark column of 1 marks a
 * bookmark and 0 marks a history entry. Callers get the one shared helper through getInstance.
 * They read each list with getBookmarks or getHistory, add rows with insert, and remove them with
 * delete or deleteAllHistory. The primary key pairs the URL with the flag, so the same URL can be
 * stored once as history and once as a bookmark.
 */
package com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.controller.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldelin.hdvideodownloader.xvideo.mp4downloader.videoplayer.model.URLItem;

import java.util.ArrayList;

public class HisBookHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HisBook.db";
    private static final int SCHEMA_VERSION = 1;
    private static final String TABLE_NAME = "tbl_hisbook";
    private static final String TITLE = "title";
    private static final String URL = "url";
    private static final String BOOKMARK = "bookmark";

    /**
     * Shared by all callers; getInstance is synchronized so two threads racing on first use cannot
     * each build a helper.
     */
    private static HisBookHelper instance;

    public static synchronized HisBookHelper getInstance(Context ctxt) {
        if (instance == null) {
            instance = new HisBookHelper(ctxt);
        }
        return instance;
    }

    private HisBookHelper(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order title, url, bookmark matters because both getters read SELECT * results
        // by index, taking the title from 0 and the URL from 1.
        String create = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + TITLE + " TEXT, " + URL + " TEXT NOT NULL, " +
                BOOKMARK + " INTEGER NOT NULL, " +
                "PRIMARY KEY (" + URL + ", " + BOOKMARK + "));";
        db.execSQL(create);
    }

    //Get all bookmark
    public ArrayList<URLItem> getBookmarks() {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                BOOKMARK + "=1";
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<URLItem> array = new ArrayList<>();

        // With no matching rows the cursor is already past the end after moveToFirst, so an empty
        // list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // The flag is passed as a constant 1 because the query only returns bookmark rows.
            URLItem item = new URLItem(cursor.getString(0), cursor.getString(1), 1);
            array.add(item);
        }
        cursor.close();
        return array;
    }

    //Get all history
    public ArrayList<URLItem> getHistory() {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                BOOKMARK + "=0";
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<URLItem> array = new ArrayList<>();

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            // The flag is a constant 0 because only history rows match the query.
            URLItem item = new URLItem(cursor.getString(0), cursor.getString(1), 0);
            array.add(item);
        }
        cursor.close();
        return array;
    }

    public long insert(URLItem item) {


        SQLiteDatabase database = this.getReadableDatabase();
        String selectQuery = "";
        // Duplicates are checked first, so adding a URL that is already in the same list returns
        // -1 instead of reaching the insert, which the primary key would reject anyway.
        if (item.isBookmark()) {
            selectQuery = "SELECT *  FROM " + TABLE_NAME + " WHERE " +
                    URL + "=? and " + BOOKMARK + "='1'";
        } else {
            selectQuery = "SELECT *  FROM " + TABLE_NAME + " WHERE " +
                    URL + "=? and " + BOOKMARK + "='0'";
        }
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(item.getUrl())});
        int count = cursor.getCount();
        cursor.close();
        if (count > 0)
            return -1;


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TITLE, item.getTitle());
        cv.put(URL, item.getUrl());
        if (item.isBookmark()) {
            cv.put(BOOKMARK, 1);
        } else {
            cv.put(BOOKMARK, 0);
        }
        // Returns the new row id, or -1 if SQLite rejects the row, so a -1 from this method can
        // mean either a duplicate or a failed insert.
        return db.insert(TABLE_NAME, null, cv);
    }

    public boolean delete(URLItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // This matches on URL and list, so only the row in the item's own list is removed.
        String whereClause = URL + "=? and " + BOOKMARK + "=?";
        String[] whereArgs = {item.getUrl(), item.isBookmark() ? "1" : "0"};
        return db.delete(TABLE_NAME, whereClause, whereArgs) > 0;
    }


    public int deleteAllHistory() {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = BOOKMARK + "=?";
        String[] whereArgs = {"0"};
        // Removes only history rows, leaving bookmarks in place, and returns how many rows were
        // deleted.
        return db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

        // Any version change discards all stored history and bookmarks and rebuilds an empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
