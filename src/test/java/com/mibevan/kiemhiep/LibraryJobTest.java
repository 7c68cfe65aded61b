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
import com.mibevan.kiemhiep.screen.DownloadFragment;
import com.mibevan.kiemhiep.screen.HistoryFragment;
import com.mibevan.kiemhiep.screen.LibraryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.concurrent.Callable;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryJobTest extends AppTestBase {

    private MainActivity activity;

    private static Realm realm() {
        return Realm.getDefaultInstance();
    }

    /** A history entry as the reader writes it. */
    private static void draft(String storyId, String name, int chapter, String chapterName, long time) {
        realm().beginTransaction();
        ChapterDraft d = realm().createObject(ChapterDraft.class);
        d.setAuthor(storyId);
        d.setBookTitle(name);
        d.setCover("http://localhost/covers/" + storyId + ".jpg");
        d.setChapterIndex(chapter);
        d.setTitle(chapterName);
        d.setUpdatedAt(new Date(time));
        realm().commitTransaction();
    }

    /** A chapter's stored text as the reader (type 0) or the downloader (type 1) writes it. */
    private static void bookmark(String storyId, String chapterId, int index, String name, int type) {
        realm().beginTransaction();
        Bookmark b = realm().createObject(Bookmark.class);
        b.setTitle(storyId);
        b.setAuthor(chapterId);
        b.setCover(name);
        b.setProgress(index);
        b.setSummary("<p>" + name + "</p>");
        b.setChapterIndex(type);
        realm().commitTransaction();
    }

    /** A story listed under Downloads, as the downloader writes it. */
    private static void downloaded(String storyId, String name, long time) {
        realm().beginTransaction();
        Chapter c = realm().createObject(Chapter.class);
        c.setAuthor(storyId);
        c.setBookTitle(name);
        c.setSummary("Author " + storyId);
        c.setUpdatedAt(new Date(time));
        realm().commitTransaction();
    }

    private static int bookmarks(String storyId, int type) {
        return realm().where(Bookmark.class).equalTo("storyID", storyId).equalTo("type", type).findAll().size();
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Switches the main pager to the Library tab and waits for the tab's list to show n rows. */
    private RecyclerView showLibrary(Class<? extends Fragment> tab, final int rows) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        RecyclerView list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LibraryFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (tab.isInstance(child)) {
                        list = child.getView().findViewById(R.id.recyclerview_history);
                    }
                }
            }
        }
        final RecyclerView shown = list;
        waitFor(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown.getAdapter().getItemCount() == rows;
            }
        });
        return shown;
    }

    private static String text(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        idle(10);
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Bundle readerBundle(Intent intent) {
        return intent.getBundleExtra(activity.getString(R.string.reader_activity_bundle));
    }

    private String opened(Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Bundle bundle = expected == StoryActivity.class
                ? intent.getBundleExtra(activity.getString(R.string.reader_bundle_name)) : readerBundle(intent);
        return bundle.getString(activity.getString(expected == StoryActivity.class
                ? R.string.reader_bundle_storyid : R.string.reader_activity_story_id));
    }

    @Test
    public void historyListsStoriesBeingReadNewestFirst() {
        start();
        idle(1000);
        // Reading two stories, the one read last first.
        draft("1003", "Anh Hung Xa Dieu Ngoai Truyen", 1, "Chuong 2: Bi mat", 1000);
        draft("1001", "Thien Long Kiem Khach", 2, "Chuong 3: Bien co", 2000);
        RecyclerView list = showLibrary(HistoryFragment.class, 2);
        assertEquals("Thien Long Kiem Khach", text(list, 0, R.id.tv_storyname));
        assertEquals("Đang đọc: Chương 3\nTên chương: Chuong 3: Bien co", text(list, 0, R.id.tv_storydesc));
        assertEquals("Anh Hung Xa Dieu Ngoai Truyen", text(list, 1, R.id.tv_storyname));

        // A tap resumes the story online.
        tap(list, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", readerBundle(intent).getString(activity.getString(R.string.reader_activity_story_id)));
        assertFalse(readerBundle(intent).getBoolean(activity.getString(R.string.reader_activity_is_read_offline), true));

        // The sheet: view info, sync (the downloader), delete.
        longPress(list, 0);
        pickFromLatestDialog(0);
        assertEquals("1001", opened(StoryActivity.class));
        longPress(list, 0);
        pickFromLatestDialog(1);
        assertEquals("1001", opened(StoryDownloaderActivity.class));
        longPress(list, 0);
        pickFromLatestDialog(2);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anh Hung Xa Dieu Ngoai Truyen", text(list, 0, R.id.tv_storyname));
        assertEquals(0, realm().where(ChapterDraft.class).equalTo("storyID", "1001").findAll().size());
        assertEquals(1, realm().where(ChapterDraft.class).equalTo("storyID", "1003").findAll().size());
    }
}
