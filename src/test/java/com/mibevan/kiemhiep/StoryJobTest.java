/*
 * Drives the story screen under Robolectric. A story intent is built, either by tapping Home's
 * first row or by hand, and StoryActivity is set up with it. The test waits for two list rows,
 * then checks the header text, the WebView body and the floating buttons. Pull to refresh, the
 * intents each button starts and the chapter list come next, in that order, since each step uses
 * the result of the one before. Other tests cover a story the server cannot give and two story
 * screens kept apart.
 */
package com.mibevan.kiemhiep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mibevan.kiemhiep.reader.ReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoryJobTest extends AppTestBase {

    /**
     * Matches only when the adapter's count equals count exactly, so a list that goes past it (12
     * rows when 11 are wanted) never satisfies the wait.
     */
    private static void waitForRows(String what, final RecyclerView list, final int count) {
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * Scrolls and idles before the lookup, because findViewByPosition gives null for a position
     * that is not laid out yet.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(10);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The intent a tap on the Home tab's newest story (1012) starts. */
    private static Intent storyIntentFromHome() {
        // Home must show its first page of 11 rows before the tap, or row 0 may not exist; the
        // returned intent is the one Home started, so it carries exactly the keys Home puts in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = main.findViewById(R.id.recyclerview);
        waitForRows("home page 1", home, 11);
        tap(home, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The intent Home's tap sends for a story. */
    private static Intent storyIntent(String id) {
        // Nests the id and an empty name in a bundle under the extra "reader_bundle"; no Home
        // screen is built, so tests using this skip the wait for Home's rows.
        Bundle b = new Bundle();
        b.putString("reader_bundle_storyid", id);
        b.putString("reader_bundle_storyname", "");
        return new Intent(RuntimeEnvironment.getApplication(), StoryActivity.class).putExtra("reader_bundle", b);
    }

    /** The page a WebView shows: loaded as a data: URL, a '#' ends it. */
    private static String shownPage(WebView web) {
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // A page given through loadDataWithBaseURL is used whole; otherwise the last loadData text
        // is cut at its first '#', so "<p>x</p>#top" yields "<p>x</p>".
        return page != null ? page.data : shadowOf(web).getLastLoadData().data.split("#")[0];
    }

    private static Intent pressFab(StoryActivity story, int id, Class<?> target) {
        story.findViewById(id).performClick();
        idle(10);
        Intent opened = shadowOf(story).getNextStartedActivity();
        // Checks the started screen's class and the story id and name it receives, reading the
        // keys from string resources, and returns the intent so the caller can start that screen.
        assertEquals(target.getName(), opened.getComponent().getClassName());
        Bundle keys = opened.getBundleExtra(story.getString(R.string.reader_activity_bundle));
        assertEquals("1012", keys.getString(story.getString(R.string.reader_activity_story_id)));
        assertEquals("Dau Pha Van Gioi", keys.getString(story.getString(R.string.reader_activity_story_name)));
        return opened;
    }

    @Test
    public void storyShowsDetailsAndItsButtonsOpenTheirScreens() {
        final StoryActivity story = Robolectric.buildActivity(StoryActivity.class, storyIntentFromHome()).setup().get();
        RecyclerView list = story.findViewById(R.id.recyclerview);
        // Two rows are expected: the header at position 0 and the WebView body at 1.
        waitForRows("story details", list, 2);

        View header = row(list, 0);
        assertEquals("Dau Pha Van Gioi", ((TextView) header.findViewById(R.id.textview_storyname)).getText().toString());
        assertEquals("Tác giả: Thien Tam Tho Dau\nThể loại: Tien Hiep\nTrạng thái: Dang ra\nSố chương: 5"
                        + "\nNgày up: 2023-12-12 09:00\nNgày cập nhật: 2024-03-26 21:25",
                ((TextView) header.findViewById(R.id.text_view)).getText().toString());
        WebView body = row(list, 1).findViewById(R.id.web_view);
        assertTrue(shownPage(body).contains("Cau be mat het dau khi khong chiu khuat phuc so phan."));
        assertEquals(View.VISIBLE, story.findViewById(R.id.fabMenu).getVisibility());

        // Pull to refresh loads the story again.
        SwipeRefreshLayout swipe = story.findViewById(R.id.swipe_container);
        pullToRefresh(swipe);
        final View progress = story.findViewById(R.id.progress_bar);
        // Right after the pull the progress bar shows and the buttons are hidden; once the bar is
        // GONE the list must hold two rows again, so a reload replaces the rows rather than adding
        // to them.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertNotEquals(View.VISIBLE, story.findViewById(R.id.fabMenu).getVisibility());
        waitFor("the reload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });
        assertFalse(swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, story.findViewById(R.id.fabMenu).getVisibility());

        pressFab(story, R.id.fab_download, StoryDownloaderActivity.class);
        pressFab(story, R.id.fab_readcont, ReaderActivity.class);
        Intent chapters = pressFab(story, R.id.fab_chapterlist, ChapterListActivity.class);

        // The chapter list numbers the chapters; a tap hands the reader that chapter.
        ChapterListActivity chapterList = Robolectric.buildActivity(ChapterListActivity.class, chapters).setup().get();
        RecyclerView rows = chapterList.findViewById(R.id.recyclerview);
        waitForRows("chapters", rows, 5);
        // The label is the row position plus one, then the chapter title: row 0 shows "1.", row 3
        // shows "4.".
        assertEquals("1. Chuong 1: Lua chon",
                ((TextView) row(rows, 0).findViewById(R.id.chapter_name)).getText().toString());
        assertEquals("4. Chuong 4: Khoi dau",
                ((TextView) row(rows, 3).findViewById(R.id.chapter_name)).getText().toString());
        tap(rows, 3);
        Intent reader = shadowOf(chapterList).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        Bundle keys = reader.getBundleExtra(story.getString(R.string.reader_activity_bundle));
        // Tapping row 3 (labelled "4.") hands the reader chapter index 3, so the reader's chapter
        // key is zero-based; the default -1 makes a missing key fail.
        assertEquals(3, keys.getInt(story.getString(R.string.reader_activity_current_chapter), -1));
        assertEquals("1012", keys.getString(story.getString(R.string.reader_activity_story_id)));
        assertEquals("Thien Tam Tho Dau", keys.getString(story.getString(R.string.reader_activity_story_author)));
        // The default true makes a missing offline flag fail, so the chapter list must set it to
        // false.
        assertFalse(keys.getBoolean(story.getString(R.string.reader_activity_is_read_offline), true));
    }

    @Test
    public void aStoryTheServerCannotGiveShowsNoButtonsAndIsNotAskedForAfterClosing() {
        ActivityController<StoryActivity> story = Robolectric.buildActivity(StoryActivity.class, storyIntent("9999")).setup();
        final View progress = story.get().findViewById(R.id.progress_bar);
        waitFor("the first answer", () -> progress.getVisibility() == View.GONE);
        idle(10);
        // After the first answer the buttons stay hidden; requests are still made while the screen
        // is open, and none once it is closed.
        assertNotEquals(View.VISIBLE, story.get().findViewById(R.id.fabMenu).getVisibility());
        assertTrue(requestsDuring(500) > 0);
        assertEquals(0, closeAndCountRequests(story));
    }

    @Test
    public void twoStoryScreensEachKeepTheirOwnButtons() {
        StoryActivity first = Robolectric.buildActivity(StoryActivity.class, storyIntent("1012")).setup().get();
        waitForRows("first story", (RecyclerView) first.findViewById(R.id.recyclerview), 2);
        StoryActivity second = Robolectric.buildActivity(StoryActivity.class, storyIntent("1003")).setup().get();
        waitForRows("second story", (RecyclerView) second.findViewById(R.id.recyclerview), 2);

        // A pull on the first screen hides its own buttons only.
        SwipeRefreshLayout swipe = first.findViewById(R.id.swipe_container);
        // The pull on the first screen must leave the second's buttons visible, so button state
        // belongs to each screen rather than being shared.
        pullToRefresh(swipe);
        assertNotEquals(View.VISIBLE, first.findViewById(R.id.fabMenu).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.fabMenu).getVisibility());
    }
}
