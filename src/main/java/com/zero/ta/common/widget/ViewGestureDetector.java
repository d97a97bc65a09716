/*
 * Turns raw touch events into single-tap callbacks that carry screen coordinates. The owner
 * forwards each event through sendTouchEvent to an Android GestureDetector. The detector reports
 * single taps to whichever UserClickListener was set last.
 */
package com.zero.ta.common.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches sent to it from a view into user clicks: a single tap is reported with its
 * screen coordinates.
 */
public class ViewGestureDetector {

    public interface UserClickListener {
        void onUserClick(float x, float y);
    }

    private final GestureDetector gestureDetector;
    private UserClickListener userClickListener;

    public ViewGestureDetector(Context context, View view) {
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // When no listener has been set, the tap is dropped without any report.
                if (userClickListener != null) {
                    // Raw coordinates are relative to the screen, not to the touched view.
                    userClickListener.onUserClick(e.getRawX(), e.getRawY());
                }
                return false;
            }
        });
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    public void sendTouchEvent(MotionEvent event) {
        // A tap is recognised only if the whole down-to-up sequence arrives here, so every event
        // must be forwarded, not just the up event.
        gestureDetector.onTouchEvent(event);
    }
}
