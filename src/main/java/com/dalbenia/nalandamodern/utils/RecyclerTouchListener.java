/*
 * Registered on a RecyclerView as an item touch listener, it passes each touch over a row to a
 * GestureDetector from onInterceptTouchEvent. When the detector reports the end of a single tap,
 * the row under the finger gets onItemClick and the event is intercepted; a long press is reported
 * from the detector's own callback. Positions come from getChildAdapterPosition and can be
 * RecyclerView.NO_POSITION (-1) for a row being removed.
 */
package com.dalbenia.nalandamodern.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns taps and long presses on RecyclerView rows into {@link RecyclerClickListener} calls.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final RecyclerClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final RecyclerClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True only for the lift of a single tap, which is what lets onInterceptTouchEvent
                // tell a tap from a scroll or other gesture.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The RecyclerView is captured because this callback gets only the event, not the
                // view.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Events over empty space or with no listener never reach the detector, because of the
        // short-circuit order.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            // Returning true intercepts the tap; the RecyclerView then sends later events to
            // onTouchEvent, which ignores them.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
