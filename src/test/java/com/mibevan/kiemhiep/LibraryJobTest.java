/*
 * Fills the Realm store with history entries, stored chapters and download rows, then checks the
 * Library tab's History and Downloads lists in MainActivity and the downloader and reader they
 * open. Helpers write and count rows in the default Realm; showLibrary selects the outer and inner
 * tab and returns the list once it has the expected row count, and row scrolls before reading a
 * view so that the view exists. Long-press sheet items are picked by index, and opened turns the
 * started intent into the story id, plus the offline flag for the reader.
 */
package com.mibevan.kiemhiep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mibevan.kiemhiep.model.Bookmark;
import com.mibevan.kiemhiep.model.Chapter;
import com.mibevan.kiemhiep.model.ChapterDraft;
import com.mibevan.kiemhiep.reader.ReaderActivity;
import com.mibevan.kiemhiep.screen.LibraryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Library: History, the downloader and Downloads. */
public class LibraryJobTest extends AppTestBase {

    private MainActivity activity;

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    /** A history entry (ChapterDraft) as the reader writes it, or a Downloads row (Chapter). */
    private static void entry(Class<? extends ChapterDraft> type, String id, String name, int chapter, String chapterName, long time) {
        // The bound lets one writer create a Chapter, which Downloads lists, or a plain
        // ChapterDraft for History; time becomes updatedAt, which the tests use to order the rows.
        realm().beginTransaction();
        ChapterDraft d = realm().createObject(type);
        d.setStoryID(id);
        d.setBookTitle(name);
        d.setChapterIndex(chapter);
        d.setTitle(chapterName);
        d.setUpdatedAt(new Date(time));
        realm().commitTransaction();
    }

    /** A chapter's text as the reader caches it (type 0) or the downloader stores it (type 1). */
    private static void bookmark(String id, String chapterId, int index, String name, int type) {
        realm().beginTransaction();
        Bookmark b = realm().createObject(Bookmark.class);
        b.setStoryID(id);
        b.setChapterID(chapterId);
        b.setChapterName(name);
        b.setChapter(index);
        // The content wraps the name in a paragraph; the name is also what the reader's chapter
        // menu shows for a stored chapter.
        b.setContent("<p>" + name + "</p>");
        b.setType(type);
        realm().commitTransaction();
    }

    private static int bookmarks(String id, int type) {
        // Counts one story's rows of one type, so reader caches (0) and downloads (1) are counted
        // apart.
        return realm().where(Bookmark.class).equalTo("storyID", id).equalTo("type", type).findAll().size();
    }

    private static int rows(Class<? extends ChapterDraft> type, String id) {
        return realm().where(type).equalTo("storyID", id).findAll().size();
    }

    private static RecyclerView waitForRows(RecyclerView list, int rows) {
        // Passes a row-count condition to waitFor and hands the list back, so callers wait and use
        // the list in one expression.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Shows the Library tab, then its History (0) or Downloads (1) tab; waits for n rows. */
    private RecyclerView showLibrary(int tab, int rows) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The inner pager is looked up in the LibraryFragment's own view; a LibraryFragment must
        // be among the fragments by now, and if several are, the last one's pager is used.
        ViewPager tabs = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LibraryFragment) {
                tabs = f.getView().findViewById(R.id.viewpager);
            }
        }
        tabs.setCurrentItem(tab);
        idle(10);
        // Assumes the inner pager's children are in tab order, so child number tab is that tab's
        // page.
        return waitForRows((RecyclerView) tabs.getChildAt(tab).findViewById(R.id.recyclerview_history), rows);
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition gives null for rows that aren't laid out, so the row is scrolled to
        // and layout is let run first.
        list.scrollToPosition(position);
        idle(10);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static boolean marked(RecyclerView chapters, int position) {
        return row(chapters, position).findViewById(R.id.image_check_white).getVisibility() == View.VISIBLE;
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks the activity an intent opens; returns the story id and, for the reader, offline. */
    private String opened(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // StoryActivity gets the id under the reader_bundle keys, while the downloader and reader
        // share the reader_activity bundle; only the reader adds the offline flag, giving values
        // such as "1001 false".
        if (expected == StoryActivity.class) {
            return intent.getBundleExtra("reader_bundle").getString("reader_bundle_storyid");
        }
        Bundle b = intent.getBundleExtra("reader_activity_bundle");
        return b.getString("reader_activity_story_id")
                + (expected == ReaderActivity.class ? " " + b.getBoolean("reader_activity_is_read_offline") : "");
    }

    private void sheetOpensStoryAndDownloader(RecyclerView list, String id) {
        Class<?>[] targets = {StoryActivity.class, StoryDownloaderActivity.class};
        for (int i = 0; i < 2; i++) {
            longPress(list, 0);
            pickFromLatestDialog(i);
            assertEquals(id, opened(targets[i], next()));
        }
    }

    @Test
    public void historyListsStoriesBeingReadNewestFirst() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rows are written after the activity is up, so the list must pick up entries added
        // later.
        idle(1000);
        // The user reads two stories, 1001 last, then comes back to the Library tab.
        entry(ChapterDraft.class, "1003", "Anh Hung Xa Dieu Ngoai Truyen", 1, "Chuong 2: Bi mat", 1000);
        // 1001 gets the later time, 2000, so it is expected first.
        entry(ChapterDraft.class, "1001", "Thien Long Kiem Khach", 2, "Chuong 3: Bien co", 2000);
        RecyclerView list = showLibrary(0, 2);
        assertEquals("Thien Long Kiem Khach", text(list, 0, R.id.tv_storyname));
        // Chapter index 2 is shown as chapter 3, followed by the chapter's own title.
        assertEquals("Đang đọc: Chương 3\nTên chương: Chuong 3: Bien co", text(list, 0, R.id.tv_storydesc));
        assertEquals("Anh Hung Xa Dieu Ngoai Truyen", text(list, 1, R.id.tv_storyname));
        tap(list, 0);
        // A tap on a History row opens the reader online for that story.
        assertEquals("1001 false", opened(ReaderActivity.class, next()));

        // The sheet: view info, sync (the downloader), delete from history.
        sheetOpensStoryAndDownloader(list, "1001");
        longPress(list, 0);
        // Sheet item 2 deletes here: the row leaves the list and its ChapterDraft leaves Realm,
        // while the other story's entry stays.
        pickFromLatestDialog(2);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anh Hung Xa Dieu Ngoai Truyen", text(list, 0, R.id.tv_storyname));
        assertEquals(0, rows(ChapterDraft.class, "1001"));
        assertEquals(1, rows(ChapterDraft.class, "1003"));
    }

    @Test
    public void downloaderStoresTheRestAndDownloadsReadThemOffline() {
        // Story 1012 (first on Home): chapter 2 downloaded before, under a name of its own, chapter
        // 1 only read online; story 1003 has its chapter 3 downloaded.
        bookmark("1012", "102", 1, "Stored chapter 2", 1);
        bookmark("1012", "101", 0, "Chuong 1: Lua chon", 0);
        // 1012's chapter 1 is only a type 0 cache, and the type 1 chapter at index 2 belongs to
        // 1003, so neither may mark a row of story 1012.
        bookmark("1003", "103", 2, "Chuong 3: Lua chon", 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Eleven rows mean Home's first page is listed, so row 0 is story 1012.
        RecyclerView home = waitForRows((RecyclerView) activity.findViewById(R.id.recyclerview), 11);
        longPress(home, 0);
        pickFromLatestDialog(1);
        // Robolectric doesn't start the activity by itself, so the started intent is used to build
        // the downloader.
        StoryDownloaderActivity downloader = Robolectric.buildActivity(StoryDownloaderActivity.class, next()).setup().get();
        RecyclerView chapters = waitForRows((RecyclerView) downloader.findViewById(R.id.recyclerview), 5);
        for (int i = 0; i < 5; i++) {
            // Only row 1, stored as type 1, starts marked.
            assertEquals("row " + i, i == 1, marked(chapters, i));
        }

        // Download (twice) stores the other four and marks them; the story is listed once.
        downloader.findViewById(R.id.btn_download).performClick();
        // Five type 1 rows are the one stored before plus the four fetched ones.
        waitFor("download", () -> bookmarks("1012", 1) == 5);
        downloader.findViewById(R.id.btn_download).performClick();
        idle(500);
        // The second download must add no duplicates, so the count stays at five.
        assertEquals(5, bookmarks("1012", 1));
        for (int i = 0; i < 5; i++) {
            assertTrue("row " + i, marked(chapters, i));
        }

        // Downloads lists it once (its Chapter row); the sheet opens the story and the downloader;
        // a tap reads it offline.
        RecyclerView list = showLibrary(1, 1);
        // A single Downloads row after two downloads; its description shows the author rather than
        // a chapter.
        assertEquals("Dau Pha Van Gioi", text(list, 0, R.id.tv_storyname));
        assertEquals("Tác giả: Thien Tam Tho Dau", text(list, 0, R.id.tv_storydesc));
        sheetOpensStoryAndDownloader(list, "1012");
        tap(list, 0);
        Intent read = next();
        // A tap on a Downloads row opens the reader with the offline flag true.
        assertEquals("1012 true", opened(ReaderActivity.class, read));
        // The reader lists the five stored chapters, the old name kept: the server isn't asked.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, read).setup().get();
        RecyclerView menu = reader.findViewById(R.id.recycler_view_menu);
        assertEquals(5, menu.getAdapter().getItemCount());
        // Row 1 keeps its stored name instead of the server's title, which shows the menu is built
        // from the stored chapters.
        assertEquals("2. Stored chapter 2", text(menu, 1, R.id.chapter));
    }

    @Test
    public void deletingADownloadRemovesOnlyItsDownloadedChaptersAndRow() {
        bookmark("1003", "101", 0, "Chuong 1: Bien co", 1);
        bookmark("1003", "102", 1, "Chuong 2: Bi mat", 1);
        bookmark("1003", "103", 2, "Chuong 3: Lua chon", 0);
        // 1003's Chapter row is newer (2000 against 1000), so it is listed first and is the one
        // deleted.
        entry(Chapter.class, "1003", "Anh Hung Xa Dieu Ngoai Truyen", 0, null, 2000);
        bookmark("1001", "101", 0, "Chuong 1: Khoi dau", 1);
        entry(Chapter.class, "1001", "Thien Long Kiem Khach", 0, null, 1000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showLibrary(1, 2);
        assertEquals("Anh Hung Xa Dieu Ngoai Truyen", text(list, 0, R.id.tv_storyname));
        longPress(list, 0);
        pickFromLatestDialog(2);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Thien Long Kiem Khach", text(list, 0, R.id.tv_storyname));
        // The delete removes 1003's type 1 chapters and its Chapter row, but keeps its type 0
        // cache and all of 1001's rows.
        assertEquals(0, bookmarks("1003", 1));
        assertEquals(0, rows(Chapter.class, "1003"));
        assertEquals(1, bookmarks("1003", 0));
        assertEquals(1, bookmarks("1001", 1));
        assertEquals(1, rows(Chapter.class, "1001"));
    }

    @Test
    public void leavingTheAppRightAfterOpeningDownloadsIsNoCrash() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // Waits for an empty Downloads list, then closes the activity while the delayed list
        // refreshes are still pending.
        showLibrary(1, 0);
        // Both lists refresh half a second after being shown or left; the app is gone by then.
        main.pause().stop().destroy();
        // The test passes if running those refreshes after destroy throws nothing.
        idle(600);
    }
}
