/*
 * Drives MainActivity's home list under Robolectric through paging by scroll, pull to refresh, the
 * menu's page jump and reload, and the tap and long-press actions on a story row. Each step waits
 * for the action bar subtitle "(page/3)" before counting adapter rows, so counts are read only
 * after that page is shown. Pages hold ten stories plus a loading row, except the last, which
 * holds six and no loading row. The last test covers repeated requests while the server is down
 * and after the activity closes.
 */
package com.mibevan.kiemhiep;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mibevan.kiemhiep.adapter.PagedStoryAdapter;
import com.mibevan.kiemhiep.reader.ReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobTest extends AppTestBase {

    private MainActivity activity;
    private RecyclerView list;

    /**
     * Every test that uses the fields calls this first; it returns only once page 1 is listed, so
     * the row counts that follow start from 11.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview);
        waitForSubtitle("(1/3)");
    }

    /**
     * The subtitle is compared as text through String.valueOf, so a missing subtitle becomes
     * "null" and just doesn't match while loading.
     */
    private void waitForSubtitle(final String subtitle) {
        waitFor("subtitle " + subtitle, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subtitle.equals(String.valueOf(activity.getSupportActionBar().getSubtitle()));
            }
        });
    }

    private void refresh() {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        pullToRefresh(swipe);
    }

    /**
     * Opens the page-jump dialog from the menu, types the text and confirms; the idle lets the
     * confirm handler run before the caller checks.
     */
    private void typePage(String text) {
        shadowOf(activity).clickMenuItem(R.id.action_goto_page);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
    }

    @Test
    public void homeListsPagesAndOpensStories() {
        start();
        // Page 1: ten stories and the trailing loading row.
        assertEquals(11, list.getAdapter().getItemCount());

        // Scrolling to the end appends page 2.
        list.scrollToPosition(10);
        // Position 10 is the loading row after ten stories; bringing it on screen makes the list
        // fetch page 2, giving 20 stories plus the loading row.
        waitForSubtitle("(2/3)");
        assertEquals(21, list.getAdapter().getItemCount());

        // Pull to refresh starts again from page 1.
        refresh();
        waitForSubtitle("(1/3)");
        assertEquals(11, list.getAdapter().getItemCount());

        // Go to page 3, the last: six stories and no loading row.
        typePage("3");
        waitForSubtitle("(3/3)");
        assertEquals(6, list.getAdapter().getItemCount());

        // The menu's reload starts again from page 1.
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        waitForSubtitle("(1/3)");
        assertEquals(11, list.getAdapter().getItemCount());
        // Back on page 3, so row 0 below is a story of the last page, the one whose id is 1024.
        typePage("3");
        waitForSubtitle("(3/3)");

        // A tap opens the story.
        tap(list, 0);
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        // The bundle name and id key come from string resources rather than literals.
        String storyId = story.getBundleExtra(activity.getString(R.string.reader_bundle_name))
                .getString(activity.getString(R.string.reader_bundle_storyid));
        assertEquals("1024", storyId);

        // The long-press sheet: view info, download, read.
        Class<?>[] targets = {StoryActivity.class, StoryDownloaderActivity.class, ReaderActivity.class};
        // Each round opens the sheet again, picks item i and expects targets[i] as the next
        // started activity.
        for (int i = 0; i < targets.length; i++) {
            longPress(list, 0);
            pickFromLatestDialog(i);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(targets[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void pageJumpIgnoresPagesPastTheLastAndNonNumbers() {
        start();
        // Page 4 is past the last of three, "abc" isn't a number and "" is empty; none may change
        // the page.
        typePage("4");
        typePage("abc");
        typePage("");
        // The long idle gives any load these inputs might start time to finish before the
        // unchanged subtitle and count are checked.
        idle(500);
        assertEquals("(1/3)", String.valueOf(activity.getSupportActionBar().getSubtitle()));
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshWhileTheNextPageLoadsShowsOnlyTheNewFirstPage() {
        start();
        // The end of the list asks for page 2; the pull comes before page 2 is there.
        ((PagedStoryAdapter.OnLoadMoreListener) ReflectionHelpers.getField(list.getAdapter(), "loadMoreListener"))
                .onLoadMore();
        // onLoadMore was called through the adapter's private loadMoreListener field, so a page 2
        // request is in flight without scrolling; the pull then restarts from page 1 before page 2
        // answers.
        refresh();
        runFor(1000);
        assertEquals("(1/3)", String.valueOf(activity.getSupportActionBar().getSubtitle()));
        // After a second, 11 rows mean page 2's late answer was not appended to the new page 1.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void withTheServerDownHomeAndCategoriesAskAgainOnlyWhileTheAppIsOpen() {
        // The server stops before the activity exists, so the home and category requests fail from
        // the first try.
        stopServer();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runFor(300);
        // At least one request in the half second after the first 300 ms shows failed loads are
        // asked again; once the activity closes the count must be zero.
        assertTrue(requestsDuring(500) > 0);
        assertEquals(0, closeAndCountRequests(main));
    }
}
