/*
 * Stand-in for the list action sheet library the app opens on a long press (com.b.a.a_2, an
 * obfuscated name; the real library is not served). Here the sheet is an
 * android.support.v7.app.AlertDialog holding the items and a cancel button.
 */
package com.b.a;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A shown action sheet. Made by {@code a_2.a(context, fragmentManager)...b()}; the listener gets
 * it back with each event.
 */
public class a_2 {

    /** Events of a sheet. */
    public interface a_3 {

        /** An item was tapped; index follows the order the items were given in. */
        void a(a_2 sheet, int index);

        /** The sheet was closed without a choice (cancel button, back, or touch outside). */
        void a(a_2 sheet, boolean cancelled);
    }

    private a_2() {
    }

    /**
     * Starts building a sheet. The fragment manager is accepted for the app's call shape but not
     * used: the stand-in shows a dialog rather than a fragment.
     */
    public static a_1 a(Context context, FragmentManager fragmentManager) {
        return new a_1(context);
    }

    /** Builder of a sheet; every setter returns the builder, {@link #b()} shows the sheet. */
    public static final class a_1 {

        private final Context context;
        private String cancelTitle;
        private String[] items = new String[0];
        private boolean cancelableOnTouchOutside = true;
        private a_3 listener;

        private a_1(Context context) {
            this.context = context;
        }

        /** Sets the cancel button's title; with none set, there is no cancel button. */
        public a_1 a(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        /** Sets the items, shown in this order. */
        public a_1 a(String... items) {
            this.items = items == null ? new String[0] : items.clone();
            return this;
        }

        /** Sets whether a touch outside the sheet cancels it (true unless set). */
        public a_1 a(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        /** Sets the listener told of item taps and cancels. */
        public a_1 a(a_3 listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the sheet and returns it. */
        public a_2 b() {
            final a_2 sheet = new a_2();
            final a_3 sheetListener = listener;
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (sheetListener != null) {
                                sheetListener.a(sheet, which);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (sheetListener != null) {
                                sheetListener.a(sheet, true);
                            }
                        }
                    });
            if (cancelTitle != null) {
                builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sheetListener != null) {
                            sheetListener.a(sheet, true);
                        }
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            dialog.show();
            return sheet;
        }
    }
}
