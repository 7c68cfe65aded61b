/*
 * Opens ReaderActivity under Robolectric, from Home's sheet or from a built intent, and follows
 * the chapter pages it shows, the chapter cache and reading history it writes to Realm, and its
 * controls. Pages are found through the pager's fragment tags and read back as the last HTML given
 * to each page's WebView, so a chapter counts as shown once that HTML contains its expected text.
 * One test changes the reader mode, after which the vertical pager is used, and the last checks
 * that requests stop once the reader is closed.
 */
package com.mibevan.kiemhiep;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mibevan.kiemhiep.crypto.KeyLoader;
import com.mibevan.kiemhiep.model.Bookmark;
import com.mibevan.kiemhiep.model.ChapterDraft;
import com.mibevan.kiemhiep.reader.ReaderActivity;
import com.mibevan.kiemhiep.storage.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import io.realm.Realm;
import io.realm.RealmQuery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7/8: reading a story online (story 1012, five chapters 101..105, is Home's first row). */
public class ReaderJobTest extends AppTestBase {

    /** Each chapter's title and first words as its page shows them. */
    private static final String[] TEXT = {"Chuong 1: Lua chon</h3><br><p>Mot la thu cu",
            "Chuong 2: Tro ve</h3><br><p>Ho biet rang", "Chuong 3: Ket thuc</h3><br><p>Loi hua nam xua",
            "Chuong 4: Khoi dau</h3><br><p>Chang cuoi nhe", "Chuong 5: Gap go</h3><br><p>Nguoi ay dung lai"};
    /**
     * The toast text expected after a chapter number the reader rejects.
     */
    private static final String WRONG_CHAPTER = "Bạn đã nhập chương không đúng...";

    /**
     * Kept so a test can recreate or close the same activity; open replaces both fields.
     */
    private ActivityController<ReaderActivity> controller;
    private ReaderActivity reader;

    private static Intent readIntent(int chapter) {
        return readIntent("1012", chapter);
    }

    /** The intent Home's sheet "read" sends, optionally with a chapter as the chapter list adds. */
    private static Intent readIntent(String storyId, int chapter) {
        KeyLoader.loadSettings(RuntimeEnvironment.getApplication());
        Bundle b = new Bundle();
        b.putString("reader_activity_story_name", "Dau Pha Van Gioi");
        b.putString("reader_activity_story_id", storyId);
        b.putString("reader_activity_story_author", "");
        b.putBoolean("reader_activity_is_read_offline", false);
        // A chapter of 0 or less adds no current-chapter extra, so readIntent(0) leaves the start
        // to the reader and its history.
        if (chapter > 0) {
            b.putInt("reader_activity_current_chapter", chapter);
        }
        return new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class)
                .putExtra("reader_activity_bundle", b);
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(ReaderActivity.class, intent).setup();
        reader = controller.get();
        // Five menu rows mean the chapter list has loaded; the idle then lets the first pages
        // build.
        waitFor("chapter menu", () -> menu().getAdapter().getItemCount() == 5);
        idle(300);
    }

    private RecyclerView menu() {
        return reader.findViewById(R.id.recycler_view_menu);
    }

    private ViewPager pager() {
        View vertical = reader.findViewById(R.id.vertical_reader_viewpager);
        // Only the pager for the current reader mode is visible; the horizontal one is taken
        // whenever the vertical one isn't.
        return vertical.getVisibility() == View.VISIBLE ? (ViewPager) vertical
                : (ViewPager) reader.findViewById(R.id.horizontal_reader_viewpager);
    }

    private WebView webView(int chapter) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
        // position, so the chapter index finds its page; null while that page or its view isn't
        // made.
        Fragment f = reader.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager().getId() + ":" + chapter);
        return f == null || f.getView() == null ? null : (WebView) f.getView().findViewById(R.id.content_webview);
    }

    /** The HTML the chapter's page shows, "" while the page isn't there. */
    private String page(int chapter) {
        WebView web = webView(chapter);
        // Uses the Robolectric WebView shadow's record of the last loadDataWithBaseURL call, which
        // is null before any call.
        ShadowWebView.LoadDataWithBaseURL html = web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL();
        return html == null ? "" : html.data;
    }

    private void waitForPage(final int chapter, final String shows) {
        waitFor("chapter " + (chapter + 1) + " showing " + shows, () -> page(chapter).contains(shows));
    }

    private static RealmQuery<Bookmark> stored(String storyId, String chapterId) {
        // Matches any type, so callers add a type filter where it matters.
        return Realm.getDefaultInstance().where(Bookmark.class)
                .equalTo("storyID", storyId).equalTo("chapterID", chapterId);
    }

    private static ChapterDraft history() {
        // Takes the first history row of story 1012; the tests expect at most one.
        return Realm.getDefaultInstance().where(ChapterDraft.class).equalTo("storyID", "1012").findFirst();
    }

    private void click(int id) {
        reader.findViewById(id).performClick();
        // The short idle lets work posted by the click run before checks.
        idle(10);
    }

    private void goTo(String chapter) {
        click(R.id.btn_goto_chap);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(chapter);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    @Test
    public void readsAStoryFromHomeCachingEachChapterAndResumesAfterClose() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView home = main.findViewById(R.id.recyclerview);
        waitFor("home list", () -> home.getAdapter().getItemCount() > 1);
        longPress(home, 0);
        // Item 2 of Home's sheet reads the story; the started intent is replayed into open, as
        // Robolectric doesn't launch it.
        pickFromLatestDialog(2);
        Intent read = shadowOf(main).getNextStartedActivity();

        // A new reader starts at the first chapter, fetched from the server and cached (type 0).
        open(read);
        // Menu rows put a one-based number before the title, so position 1 reads "2. ...".
        assertEquals("2. Chuong 2: Tro ve",
                ((TextView) menu().findViewHolderForAdapterPosition(1).itemView).getText().toString());
        assertEquals(0, pager().getCurrentItem());
        waitForPage(0, TEXT[0]);
        // Type 0 is the cache kept of chapters read online.
        assertNotNull(stored("1012", "101").equalTo("type", 0).findFirst());

        // A swipe to chapter 2 shows it, caches it and records it in the history.
        pager().setCurrentItem(1);
        waitForPage(1, TEXT[1]);
        assertNotNull(stored("1012", "102").equalTo("type", 0).findFirst());
        // History stores the zero-based index: 1 for the second chapter.
        assertEquals(1, history().getChapterIndex());

        click(R.id.nav_btn_close);
        assertTrue(reader.isFinishing());
        assertEquals(1, history().getChapterIndex());

        // Opening the story again resumes at chapter 2.
        open(read);
        // The intent passes no chapter, so position 1 comes from the history.
        assertEquals(1, pager().getCurrentItem());
        waitForPage(1, TEXT[1]);
    }

    @Test
    public void opensAtTheChapterPassedUnlessTheHistoryHasOne() {
        open(readIntent(2));
        // The chapter passed, 2, opens as pager position 2 and goes into the history.
        assertEquals(2, pager().getCurrentItem());
        waitForPage(2, TEXT[2]);
        assertEquals(2, history().getChapterIndex());
        click(R.id.nav_btn_close);

        // The history's chapter wins over the one passed.
        open(readIntent(4));
        // The history row made above still says 2, so the 4 passed is ignored, and reopening
        // updates that row instead of adding another.
        assertEquals(2, pager().getCurrentItem());
        assertEquals(1, Realm.getDefaultInstance().where(ChapterDraft.class).findAll().size());
    }

    @Test
    public void aStoredChapterIsShownFromTheStoreAndOnlyForItsOwnStory() {
        Realm realm = Realm.getDefaultInstance();
        // Neither row sets a type; 1003's chapter ID 102 equals 1012's second chapter ID, so only
        // the story filter keeps it off page 1.
        realm.beginTransaction();
        Bookmark mine = realm.createObject(Bookmark.class);
        mine.setStoryID("1012");
        mine.setChapterID("101");
        mine.setContent("<p>Stored text of chapter one</p>");
        Bookmark other = realm.createObject(Bookmark.class);
        other.setStoryID("1003");
        other.setChapterID("102");
        other.setContent("<p>Another story's chapter two</p>");
        realm.commitTransaction();

        open(readIntent(0));
        // Page 1 must show the server's text, not the other story's stored chapter with the same
        // ID.
        waitForPage(1, TEXT[1]);
        waitForPage(0, "Stored text of chapter one");
        // Page 0 shows the stored text instead of the server's, and showing it adds no second row
        // for that chapter.
        assertFalse(page(0).contains("Mot la thu cu"));
        assertEquals(1, stored("1012", "101").findAll().size());
    }

    @Test
    public void goToChapterAndTheMenuJumpOnlyWithinTheChapters() {
        open(readIntent(0));
        // Chapters are typed one-based, 1 to 5, so "0" and "6" are out of range and "abc" isn't a
        // number; each must give the toast and leave the pager at 0.
        for (String wrong : new String[]{"abc", "0", "6"}) {
            // Clearing toasts first makes the latest toast this attempt's own.
            ShadowToast.reset();
            goTo(wrong);
            assertEquals(wrong, WRONG_CHAPTER, ShadowToast.getTextOfLatestToast());
            assertEquals(wrong, 0, pager().getCurrentItem());
        }
        assertEquals(0, history().getChapterIndex());

        goTo("5");
        // Typed 5 becomes zero-based position 4.
        assertEquals(4, pager().getCurrentItem());
        waitForPage(4, TEXT[4]);
        assertEquals(4, history().getChapterIndex());

        click(R.id.btn_drawer);
        assertEquals(View.VISIBLE, menu().getVisibility());
        tap(menu(), 1);
        idle(300);
        assertEquals(1, pager().getCurrentItem());
        // Picking from the menu hides it again.
        assertEquals(View.INVISIBLE, menu().getVisibility());
        waitForPage(1, TEXT[1]);
        assertEquals(1, history().getChapterIndex());
    }

    @Test
    public void edgeTapsTurnTheChaptersPagesAndCloseStoresThePage() {
        open(readIntent(0));
        waitForPage(0, TEXT[0]);
        // Each edge tap scrolls the WebView by one screen width: two taps near the right edge give
        // 2 × width, one near the left edge goes back to width.
        int width = (int) AppSettings.screenWidth;
        WebView web = webView(0);
        tapPage(web, width - 20);
        tapPage(web, width - 20);
        assertEquals(2 * width, web.getScrollX());
        tapPage(web, 20);
        assertEquals(width, web.getScrollX());

        click(R.id.nav_btn_close);
        assertTrue(reader.isFinishing());
        // On close the history row keeps chapter 0 and the scroll offset as pageIndex, here one
        // width.
        assertNotNull(Realm.getDefaultInstance().where(ChapterDraft.class).equalTo("storyID", "1012")
                .equalTo("chapterIndex", 0).equalTo("pageIndex", width).findFirst());
    }

    /** A tap on the page at x; the WebView measures 0x0 under Robolectric, so it gets it directly. */
    private static void tapPage(View page, float x) {
        // Down and up 50 ms apart at one point form a tap; y stays at 200, and x alone decides the
        // side.
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 200, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, 200, 0));
        idle(300);
    }

    @Test
    public void settingsRestyleTheOpenPageAndAModeChangeReopensInTheOtherPager() {
        open(readIntent(0));
        waitForPage(0, TEXT[0]);
        View panel = reader.findViewById(R.id.config_view);
        // The settings panel starts open; btn_setting hides and shows it, checked with isShown,
        // which also looks at the view's parents.
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.btn_setting);
        assertFalse(panel.isShown());
        click(R.id.btn_setting);
        assertTrue(panel.isShown());

        click(R.id.btn_theme_night);
        assertTrue(page(0).contains("nightMode"));
        click(R.id.btn_font_bigger);
        assertTrue(page(0).contains("textSizeFive"));
        for (int i = 0; i < 5; i++) {
            click(R.id.btn_font_smaller);
        }
        // From textSizeFive four steps reach textSizeOne; the fifth click shows the size stays at
        // One rather than going lower.
        assertTrue(page(0).contains("textSizeOne"));
        RecyclerView fonts = reader.findViewById(R.id.font_list);
        fonts.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(10);
        // The page's class string lists font, theme, then text size.
        assertTrue(page(0).contains("\"bookerly nightMode textSizeOne\""));

        // A reader mode change closes the reader; the next open pages vertically, same settings.
        click(R.id.btn_mode_1);
        // Choosing mode 1 finishes the reader; the next open uses the vertical pager and keeps the
        // same classes.
        assertTrue(reader.isFinishing());
        open(readIntent(0));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.vertical_reader_viewpager).getVisibility());
        assertFalse(reader.findViewById(R.id.horizontal_reader_viewpager).isShown());
        waitForPage(0, TEXT[0]);
        assertTrue(page(0).contains("\"bookerly nightMode textSizeOne\""));
    }

    @Test
    public void aRecreatedReaderShowsItsChapterAgain() {
        open(readIntent(0));
        waitForPage(0, TEXT[0]);
        // recreate makes a new activity instance, so the field is updated before the page is
        // looked up again.
        controller.recreate();
        reader = controller.get();
        waitForPage(0, TEXT[0]);
    }

    @Test
    public void aClosedReaderNoLongerAsksForWhatItCouldNotLoad() {
        // A story the server doesn't know: its chapter list is asked for until the reader closes.
        ActivityController<ReaderActivity> unknown =
                Robolectric.buildActivity(ReaderActivity.class, readIntent("9999", 0)).setup();
        runFor(300);
        // After 300 ms of failures, at least one request in the next half second shows the chapter
        // list is asked for again; closing must bring that to zero.
        assertTrue(requestsDuring(500) > 0);
        assertEquals(0, closeAndCountRequests(unknown));

        // A chapter asked for while the server is down.
        open(readIntent(0));
        waitForPage(0, TEXT[0]);
        // The server stops after chapter 1 is shown, so the jump to chapter 5 fails and is retried
        // until the close below.
        stopServer();
        goTo("5");
        assertTrue(requestsDuring(500) > 0);
        click(R.id.nav_btn_close);
        assertEquals(0, closeAndCountRequests(controller));
    }
}
