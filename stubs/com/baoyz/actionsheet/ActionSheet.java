/*
 * Stand-in for the action sheet library the app opens on a long press (com.baoyz.actionsheet;
 * the real library is not served). Here the sheet is an android.support.v7.app.AlertDialog
 * holding the items and a cancel button.
 */
package com.baoyz.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

/**
 * A shown action sheet. Made by {@code ActionSheet.createBuilder(context, fragmentManager)...show()}; the listener gets
 * it back with each event.
 */
public class ActionSheet {

    /** Events of a sheet. */
    public interface ActionSheetListener {

        /** An item was tapped; index follows the order the items were given in. */
        void onOtherButtonClick(ActionSheet sheet, int index);

        /** The sheet was closed without a choice (cancel button, back, or touch outside). */
        void onDismiss(ActionSheet sheet, boolean cancelled);
    }

    private ActionSheet() {
    }

    /**
     * Starts building a sheet. The fragment manager is accepted for the app's call shape but not
     * used: the stand-in shows a dialog rather than a fragment.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    /** Builder of a sheet; every setter returns the builder, {@link #show()} shows the sheet. */
    public static final class Builder {

        private final Context context;
        private String cancelTitle;
        private String[] items = new String[0];
        private boolean cancelableOnTouchOutside = true;
        private ActionSheetListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** Sets the cancel button's title; with none set, there is no cancel button. */
        public Builder setCancelButtonTitle(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        /** Sets the items, shown in this order. */
        public Builder setOtherButtonTitles(String... items) {
            this.items = items == null ? new String[0] : items.clone();
            return this;
        }

        /** Sets whether a touch outside the sheet cancels it (true unless set). */
        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            this.cancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        /** Sets the listener told of item taps and cancels. */
        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows the sheet and returns it. */
        public ActionSheet show() {
            final ActionSheet sheet = new ActionSheet();
            final ActionSheetListener sheetListener = listener;
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After an item tap, the library also calls onDismiss(sheet, false);
                            // this stub tells the listener of the tap only.
                            if (sheetListener != null) {
                                sheetListener.onOtherButtonClick(sheet, which);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (sheetListener != null) {
                                sheetListener.onDismiss(sheet, true);
                            }
                        }
                    });
            if (cancelTitle != null) {
                builder.setNegativeButton(cancelTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sheetListener != null) {
                            sheetListener.onDismiss(sheet, true);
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
