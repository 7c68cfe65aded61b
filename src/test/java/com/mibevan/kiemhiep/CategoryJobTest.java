/*
 * Robolectric tests of the categories tab. The first test starts with an empty store and waits for
 * the four server categories to be shown and cached with their ids. It then follows a tap into
 * that category's story list and a second tap into its newest story, checking the extras each
 * activity receives. The second test seeds two categories, checks they show in cateIndex order
 * with no server answer replacing them, then checks that pull to refresh swaps in the server's
 * list on screen and in the store.
 */
package com.mibevan.kiemhiep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mibevan.kiemhiep.model.CategoryRecord;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.Sort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoryJobTest extends AppTestBase {

    /**
     * The categories the stub server returns, in the order the tab must show them; their ids run
     * from 11 to 14 in the same order.
     */
    private static final List<String> SERVER_NAMES =
            Arrays.asList("Kiem Hiep", "Tien Hiep", "Ngon Tinh", "Trinh Tham");

    private MainActivity activity;
    private RecyclerView list;

    /**
     * Called after any seeding, so the activity starts with those records already in the store.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerview_categories);
    }

    /**
     * Scrolls each position into view before reading it, because only laid-out rows exist as views
     * and findViewByPosition returns null for a row that is not laid out.
     */
    private List<String> shownNames() {
        idle(10);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(10);
            TextView name = list.getLayoutManager().findViewByPosition(i).findViewById(R.id.catename);
            names.add(name.getText().toString());
        }
        return names;
    }

    private void waitForNames(final List<String> names) {
        waitFor("categories " + names, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count check short-circuits, so rows are read only once the adapter holds the
                // expected number of items; the list comparison then also checks their order.
                return list.getAdapter().getItemCount() == names.size() && names.equals(shownNames());
            }
        });
    }

    /** Cached names and ids in cateIndex order. */
    private static List<String> stored() {
        List<String> out = new ArrayList<>();
        for (CategoryRecord c : Realm.getDefaultInstance().where(CategoryRecord.class).findAll()
                .sort("cateIndex", Sort.ASCENDING)) {
            // Name and id are joined as "name/id", so one list comparison checks both and their
            // order.
            out.add(c.getName() + "/" + c.getCategoryId());
        }
        return out;
    }

    @Test
    public void categoriesComeFromServerAndOpenTheirStories() {
        start();
        // The categories list sits on page 1 of the main pager.
        activity.<ViewPager>findViewById(R.id.viewpager).setCurrentItem(1);
        waitForNames(SERVER_NAMES);
        // The store keeps the server order: cateIndex ascending gives ids 11 to 14 in turn.
        assertEquals(Arrays.asList("Kiem Hiep/11", "Tien Hiep/12", "Ngon Tinh/13", "Trinh Tham/14"), stored());

        // A tap opens the category's story list.
        tap(list, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryListActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the started intent, so it is passed to a new StoryListActivity
        // by hand.
        final StoryListActivity stories = Robolectric.buildActivity(StoryListActivity.class, intent).setup().get();
        assertEquals("Kiem Hiep", String.valueOf(stories.getSupportActionBar().getTitle()));
        final RecyclerView storyList = stories.findViewById(R.id.recyclerview);
        // Category 11 holds seven stories: one page, no loading row, nothing more asked for.
        waitFor("category 11's stories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storyList.getAdapter().getItemCount() == 7;
            }
        });
        storyList.scrollToPosition(6);
        // Scrolling to the last row gives the list a chance to ask for another page; half a second
        // later the count must still be 7.
        idle(500);
        assertEquals(7, storyList.getAdapter().getItemCount());

        // A tap on the newest story of the category opens it.
        tap(storyList, 0);
        Intent story = shadowOf(stories).getNextStartedActivity();
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        Bundle data = story.getBundleExtra(stories.getString(R.string.reader_bundle_name));
        // Row 0, the newest story of category 11 on the stub server, carries id 1004.
        assertEquals("1004", data.getString(stories.getString(R.string.reader_bundle_storyid)));
        assertEquals("Bach Ma Giang Ho", data.getString(stories.getString(R.string.reader_bundle_storyname)));
    }

    @Test
    public void cachedCategoriesAreShownWithoutTheServerUntilPullToRefresh() {
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Stored out of order: the tab sorts by cateIndex.
                String[][] rows = {{"Cached B", "92", "1"}, {"Cached A", "91", "0"}};
                for (String[] row : rows) {
                    CategoryRecord c = realm.createObject(CategoryRecord.class);
                    c.setName(row[0]);
                    c.setCategoryId(row[1]);
                    // Cached A gets cateIndex 0, so sorting puts it first even though it was
                    // created second.
                    c.setCateIndex(Integer.parseInt(row[2]));
                }
            }
        });
        start();
        List<String> cached = Arrays.asList("Cached A", "Cached B");
        waitForNames(cached);
        // Give a server answer time to arrive: none must be asked for.
        for (int i = 0; i < 50; i++) {
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(cached, shownNames());

        // The cached ids go to the story list.
        tap(list, 1);
        // After sorting, row 1 is Cached B, so its extras must carry id 92, not 91.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Bundle bundle = intent.getBundleExtra(activity.getString(R.string.story_list_bundle_name));
        assertEquals("Cached B", bundle.getString(activity.getString(R.string.story_list_bundle_catename)));
        assertEquals("92", bundle.getString(activity.getString(R.string.story_list_bundle_cateid)));

        // Pull to refresh replaces them with the server's, on screen and in the store.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // Calls the layout's refresh listener directly, as a finished pull does.
        pullToRefresh(swipe);
        waitForNames(SERVER_NAMES);
        // The seeded rows are gone: only the four server categories remain, in server order.
        assertEquals(Arrays.asList("Kiem Hiep/11", "Tien Hiep/12", "Ngon Tinh/13", "Trinh Tham/14"), stored());
    }
}
