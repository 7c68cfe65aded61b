package com.mibevan.kiemhiep;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.mibevan.kiemhiep.reader.Config;
import com.mibevan.kiemhiep.rest.RetrofitClient;
import com.mibevan.kiemhiep.storage.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import io.realm.Realm;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StoryServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stub story server on the port AppSettings.baseUrl names, with an
 * empty store, and gives the helpers a user's taps need.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every test in the JVM: started once, then restarted only after stopServer.
     */
    private static StoryServer server;
    private static boolean serverDown;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // The port comes from the app's own base URL, so its requests reach the stub
            // unchanged.
            server = StoryServer.start(URI.create(AppSettings.baseUrl).getPort());
        }
    }

    /** Takes the story server down until the test ends. */
    public static void stopServer() {
        server.stop();
        serverDown = true;
    }

    @After
    public void restartServer() {
        // Restarted on the same port so the next test finds the server up.
        if (serverDown) {
            serverDown = false;
            server = StoryServer.start(URI.create(AppSettings.baseUrl).getPort());
        }
    }

    @Before
    public void clearStore() {
        // Realm must be initialised for this test's application before getDefaultInstance.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Empties every table so no earlier test's data can show up.
                realm.deleteAll();
            }
        });
        Config.reset();
    }

    /** Runs the main looper, its clock following real time, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // A 15 s cap, so a condition never met fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                // The sleep lets OkHttp's threads deliver. The idle then runs what they posted,
                // with the looper clock moved by the same 10 ms.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        } catch (Exception e) {
            // fail() throws an AssertionError, which is not an Exception, so it passes through
            // unwrapped; only the condition's own exceptions land here.
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        // Advances only the looper clock; no real time passes, so network replies may not have
        // arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper for that long, its clock following real time. */
    public static void runFor(long millis) {
        final long end = System.currentTimeMillis() + millis;
        // The condition looks only at the clock, so this always runs the full span.
        waitFor(millis + " ms", () -> System.currentTimeMillis() >= end);
    }

    /** Pulls the list down as a user does to refresh it. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** Runs the main looper for that long; counts the times the app's requests all ended. */
    public static int requestsDuring(long millis) {
        final AtomicInteger ended = new AtomicInteger();
        Dispatcher dispatcher = ((OkHttpClient) RetrofitClient.getRetrofit().callFactory()).dispatcher();
        // Called each time the dispatcher's running calls drop back to zero.
        dispatcher.setIdleCallback(new Runnable() {
            @Override
            public void run() {
                ended.incrementAndGet();
            }
        });
        runFor(millis);
        // Cleared so later runs do not count into this counter.
        dispatcher.setIdleCallback(null);
        return ended.get();
    }

    /** Closes the activity as leaving it does, lets what was under way end, then counts requests. */
    public static int closeAndCountRequests(ActivityController<?> activity) {
        // Same order as leaving the activity: pause, stop, destroy.
        activity.pause().stop().destroy();
        // Requests already in flight end in this window and are not counted.
        runFor(500);
        return requestsDuring(1000);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolled to first, since off-screen rows have no view.
        list.scrollToPosition(position);
        idle(10);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void touch(RecyclerView list, View row, int action, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
        list.dispatchTouchEvent(event);
    }

    public static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        long down = SystemClock.uptimeMillis();
        touch(list, row, MotionEvent.ACTION_DOWN, down);
        // The same downTime as the down event, so the pair forms one gesture.
        touch(list, row, MotionEvent.ACTION_UP, down);
        idle(10);
    }

    public static void longPress(RecyclerView list, int position) {
        View row = row(list, position);
        long down = SystemClock.uptimeMillis();
        touch(list, row, MotionEvent.ACTION_DOWN, down);
        // Past the long-press timeout, so the detector fires onLongPress before the up.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(list, row, MotionEvent.ACTION_UP, down);
        idle(10);
    }

    /** Picks item i of the action sheet or list dialog shown last. */
    public static void pickFromLatestDialog(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = ((android.support.v7.app.AlertDialog) dialog).getListView();
        // getChildAt counts only visible rows, so index must be on screen.
        items.performItemClick(items.getChildAt(index), index, items.getItemIdAtPosition(index));
        idle(10);
    }
}
