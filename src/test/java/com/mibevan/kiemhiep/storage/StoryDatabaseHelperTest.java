/*
 * Opens the database helper, inserts one bookmark row and sees it counted, then calls onUpgrade
 * from version 1 to 2 on the same open database and checks that all seven tables come back empty.
 */
package com.mibevan.kiemhiep.storage;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StoryDatabaseHelperTest {

    @Test
    public void theHelperOpensAndAnUpgradeMakesItsTablesAnew() {
        StoryDatabaseHelper helper = new StoryDatabaseHelper() {
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO bookmark (tentruyen) VALUES (?)", new Object[]{"Thien Long Kiem Khach"});
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "bookmark"));

        helper.onUpgrade(db, 1, 2);
        for (String table : new String[]{"bookmark", "chapter_content", "danhmuc", "history",
                "list_story_downloaded", "offline_history", "story_history"}) {
            // The table name is the assertion message, so a count that is not zero names its
            // table.
            assertEquals(table, 0, DatabaseUtils.queryNumEntries(db, table));
        }
        helper.close();
    }
}
