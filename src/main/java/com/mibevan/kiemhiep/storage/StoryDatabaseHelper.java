/*
 * Defines the app's SQLite schema of seven tables for bookmarks, reading history, downloaded
 * stories, chapter content and categories. SQLiteOpenHelper calls onCreate for a new database and
 * onUpgrade when the stored version is lower than the one passed to the constructor. Both end in
 * createTables, so the schema is defined in one place. The constructor passes a null file name,
 * which SQLiteOpenHelper treats as an in-memory database, at version 1.
 */
package com.mibevan.kiemhiep.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class StoryDatabaseHelper extends SQLiteOpenHelper {
    public static String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000001";
    public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000002";

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade ignores oldVersion and newVersion: it drops every table, discarding all stored
        // rows, then rebuilds the schema; IF EXISTS keeps a missing table from failing.
        db.execSQL("DROP TABLE IF EXISTS bookmark");
        db.execSQL("DROP TABLE IF EXISTS chapter_content");
        db.execSQL("DROP TABLE IF EXISTS danhmuc");
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("DROP TABLE IF EXISTS list_story_downloaded");
        db.execSQL("DROP TABLE IF EXISTS offline_history");
        db.execSQL("DROP TABLE IF EXISTS story_history");

        onCreate(db);
    }

    /**
     * tao bang du lieu ban dau cho DB
     */
    private void createTables(SQLiteDatabase db) {
        // Plain CREATE TABLE without IF NOT EXISTS, so this must only run on a database where
        // these tables are absent.
        try {
            String strBookMark = "CREATE TABLE \"bookmark\" " +
                    "(\"tentruyen\" VARCHAR(100), \"id_truyen\" VARCHAR(100), \"chapter\" INTEGER DEFAULT 0, \"chapter_name\" VARCHAR(100) DEFAULT \"\", " +
                    "\"datetime\" DATETIME, \"imgurl\" VARCHAR(256) DEFAULT \"\")";

            String strChapterContent = "CREATE TABLE \"chapter_content\" " +
                    "(\"chapter\" INTEGER NOT NULL , \"chaptername\" VARCHAR(200), " +
                    "\"chapterid\" VARCHAR(10) NOT NULL , \"chaptercontent\" TEXT, \"is_text\" BOOL DEFAULT TRUE, \"story_id\" TEXT(100))";

            // danhmuc is the only table with a primary key; the others accept duplicate rows.
            String strCategory = "CREATE TABLE \"danhmuc\" " +
                    "(\"id\" INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "\"name\" VARCHAR(100) NOT NULL , \"url\" VARCHAR(200) NOT NULL )";

            String strHistory = "CREATE TABLE \"history\" " +
                    "(\"tentruyen\" VARCHAR(100), \"id_truyen\" VARCHAR(100), \"chapter\" INTEGER DEFAULT 0, \"chapter_name\" VARCHAR(100) DEFAULT \"\", " +
                    "\"datetime\" DATETIME, \"imgurl\" VARCHAR(256) DEFAULT \"\")";

            String strListStoryDownLoaded = "CREATE TABLE \"list_story_downloaded\" " +
                    "(\"story_id\" VARCHAR(100) NOT NULL , \"story_name\" VARCHAR(200), " +
                    "\"imgurl\" VARCHAR(200), \"datetime\" DATETIME, \"desc\" VARCHAR(200) DEFAULT \"\",\"chapter\" INTEGER DEFAULT 0)";

            String strOfflineHistory = "CREATE TABLE \"offline_history\" (\"story_id\" VARCHAR(100), \"chapter\" INTEGER DEFAULT 0)";

            String strStoryHistory = "CREATE TABLE \"story_history\" (\"storyID\" VARCHAR(50), " +
                    "\"chapterID\" VARCHAR(50), \"chapter\" INTEGER, \"content\" TEXT)";

            db.execSQL(strBookMark);
            db.execSQL(strChapterContent);
            db.execSQL(strCategory);
            db.execSQL(strHistory);
            db.execSQL(strListStoryDownLoaded);
            db.execSQL(strOfflineHistory);
            db.execSQL(strStoryHistory);
        } catch (SQLiteException e) {
            // Rethrowing makes onCreate fail, and SQLiteOpenHelper then rolls back the transaction
            // it wraps around creation.
            throw e;
        }
    }

    protected StoryDatabaseHelper() {
        // Null name opens an in-memory database and version 1 is the schema version; the
        // OpenParams constructor needs API 28 or later.
        super(null, null, 1, new SQLiteDatabase.OpenParams.Builder().build());
    }
}
