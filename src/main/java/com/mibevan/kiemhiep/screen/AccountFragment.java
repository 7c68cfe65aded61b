/*
 * Builds the account screen: a vertical list of four support actions whose taps are dispatched
 * purely by list position. Positions 0 to 3 send a support email, open a web form, open the store
 * listing to rate the app, and wipe local data. The wipe asks for a typed confirmation in a
 * dialog, deletes every Realm object in one transaction, and then ends the process a few seconds
 * later. The labels added in onCreateView and the position branches in the click callback must
 * stay in the same order, because nothing else links a row to its action.
 */
package com.mibevan.kiemhiep.screen;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.adapter.SettingItemAdapter;
import com.mibevan.kiemhiep.touch.RecyclerItemClickListener;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends Fragment {
    private View rootView;
    private RecyclerView settingsList;
    private SettingItemAdapter settingsAdapter;
    private List<String> settingItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creating The Root View
        this.rootView = inflater.inflate(R.layout.fragment_account, container, false);
        this.settingsList = this.rootView.findViewById(R.id.recyclerview_settings);

        // Loading the settings list
        this.settingsList.setItemAnimator(new DefaultItemAnimator());
        this.settingsList.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // Order of these adds defines the positions 0 to 3 tested in onItemClick, so inserting or
        // reordering an item shifts every action after it.
        this.settingItems = new ArrayList<String>();
        this.settingItems.add(getString(R.string.send_email));
        this.settingItems.add(getString(R.string.open_form));
        this.settingItems.add(getString(R.string.rate_app));
        this.settingItems.add(getString(R.string.resetall));
        this.settingsAdapter = new SettingItemAdapter(getActivity(), this.settingItems);
        this.settingsList.setAdapter(this.settingsAdapter);

        // The click callback receives the adapter position, not the label, so each branch below is
        // chosen only by index.
        this.settingsList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getApplicationContext(),
                this.settingsList,
                new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                if (position == 0) {
                    // Send mail
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType(getString(R.string.type_email));
                    // EXTRA_EMAIL takes a String array of recipients, even for a single address.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[Android][" + getString(R.string.app_name) + "] Yêu cầu được hỗ trợ!");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    try {
                        // createChooser lets the user pick a mail app; when no app can handle
                        // ACTION_SEND the catch shows a short toast instead.
                        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                } else if (position == 1) {
                    // Open form
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.form_url)));
                    startActivity(intent);
                } else if (position == 2) {
                    // Rate app
                    Uri uri = Uri.parse(getString(R.string.gg_play) + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // NO_HISTORY keeps the store screen out of the back stack, while MULTIPLE_TASK
                    // with NEW_DOCUMENT opens it as a separate task rather than on top of this
                    // app.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Fallback when nothing handles the store URI: the same package name
                        // appended to rate_url, opened by whatever handles ACTION_VIEW for it.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.rate_url) + getActivity().getPackageName())));
                    }
                } else if (position == 3) {
                    // Reset data
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getString(R.string.resetall));

                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    ViewGroup parent = (ViewGroup) getView();
                    // The parent supplies layout params, but attachToRoot is false because the
                    // dialog, not the fragment view, owns the inflated layout.
                    View viewlayout = inflater.inflate(R.layout.confirm_delete_all, parent, false);
                    // Declared final so the OK button's anonymous listener can read the typed
                    // answer.
                    final EditText input = viewlayout.findViewById(R.id.input);

                    builder.setView(viewlayout);

                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            String answer = input.getText().toString();
                            // Only the exact text yes or Yes continues; YES, surrounding spaces or
                            // anything else closes the dialog with no change.
                            if (answer.equals("yes") || answer.equals("Yes")) {
                                // Realm must be initialised with a context before
                                // getDefaultInstance can return the default database.
                                Realm.init(getContext());
                                Realm mRealm = Realm.getDefaultInstance();
                                try {
                                    mRealm.executeTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // deleteAll removes every object of every model in the
                                            // default Realm, and executeTransaction commits it as
                                            // one unit.
                                            realm.deleteAll();
                                            // The Handler is created on the thread running the
                                            // transaction, here the UI thread, and fires once 3000
                                            // ms later.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Terminates the whole process, so the next launch
                                                    // starts with the emptied database.
                                                    System.exit(0);
                                                }
                                            }, 3000);
                                        }
                                    });
                                    // Shown after executeTransaction returns, so it appears only
                                    // when the delete did not throw.
                                    Toast.makeText(getActivity(), "Đang xóa...\nỨng dụng sẽ được tự động đóng lại sau 2 giây", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }
        ));

        // Return The Root View
        return this.rootView;
    }
}
