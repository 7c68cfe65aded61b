/*
 * Turns raw touches on a RecyclerView into per-row tap and long-press callbacks by feeding
 * intercepted events to a GestureDetector. A tap is reported from onInterceptTouchEvent, when the
 * detector reports a finished single tap over a row. A long press is reported from the detector's
 * own callback, which looks up the row under the press point. Neither path consumes the event.
 */
package com.mibevan.kiemhiep.touch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a row as onItemClick and a long press as onItemLongClick, each with the row
 * under the finger and its adapter position. Touches still reach the list, so it scrolls as usual.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final ItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent return true for the ACTION_UP
                // of a tap, which onInterceptTouchEvent turns into onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A press between rows or past the last row finds no child and is dropped.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a row
                    // that has no adapter position; that value is passed on as is.
                    callback.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // The && short-circuits, so the detector only sees events that land on a row; touches in
        // empty space never reach it.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // False keeps the event stream with the RecyclerView for scrolling, so the onTouchEvent
        // below is not called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
