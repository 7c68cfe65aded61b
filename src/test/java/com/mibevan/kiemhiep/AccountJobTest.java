/*
 * Robolectric test of the four rows of the settings list on main pager page 3, each driven by a
 * real tap. Row 0 must start a mail chooser addressed to the app's address, and row 1 must open
 * the form URL. Row 2 must open the store link, or the web rating page once the store intent
 * cannot resolve. Row 3 must erase the stored drafts and bookmarks only after a typed "yes" or
 * "Yes".
 */
package com.mibevan.kiemhiep;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mibevan.kiemhiep.model.Bookmark;
import com.mibevan.kiemhiep.model.ChapterDraft;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AccountJobTest extends AppTestBase {

    private MainActivity activity;
    private RecyclerView settings;

    /**
     * Taps the given settings row and returns the intent the activity started next, or null if it
     * started none.
     */
    private Intent pick(int position) {
        tap(settings, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Stored drafts plus bookmarks; the reset check compares this count before and after each
     * confirmation.
     */
    private static int stored() {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(ChapterDraft.class).findAll().size() + realm.where(Bookmark.class).findAll().size();
    }

    @Test
    public void accountMailsFormRatesAndResetsOnlyOnYes() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        settings = activity.findViewById(R.id.recyclerview_settings);
        // Gives the pager time to settle and the list time to lay out its rows before the first
        // tap.
        idle(100);

        // Send mail: a chooser over a mail to the app's address.
        Intent chooser = pick(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Open form.
        Intent form = pick(1);
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        assertEquals(activity.getString(R.string.form_url), form.getDataString());

        // Rate: the store app, or its web page when no store app is there.
        String pkg = activity.getPackageName();
        assertEquals(activity.getString(R.string.gg_play) + pkg, pick(2).getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.rate_url) + pkg));
        // Only the web intent gets a resolver, and activity checking is turned on, so the store
        // intent no longer resolves and this second tap on row 2 must take the fallback.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web.getDataString(), pick(2).getDataString());

        // Reset: anything but "yes"/"Yes" keeps the data. (After a yes the app exits 3 s later: the
        // looper is never run that long here.)
        String[] inputs = {"no", "YES", "Yes", "yes"};
        // Each round first adds one draft and one bookmark, so the store is never empty beforehand
        // and a reset shows as a drop to zero; for example, after round 2 empties it, round 3
        // starts from 2.
        for (int i = 0; i < inputs.length; i++) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            realm.createObject(ChapterDraft.class);
            realm.createObject(Bookmark.class);
            realm.commitTransaction();
            int before = stored();
            tap(settings, 3);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.input)).setText(inputs[i]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            // Rounds 0 and 1 ("no", "YES") must leave the count unchanged, and rounds 2 and 3 must
            // bring it to zero; the input doubles as the failure message that names the round.
            assertEquals(inputs[i], i < 2 ? before : 0, stored());
        }
    }
}
