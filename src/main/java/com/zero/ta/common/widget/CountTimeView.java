/*
 * Runs the skip countdown off the view's own message queue: attaching starts the tick runnable,
 * each tick posts itself again a second later, and detaching or cancel removes it.
 */
package com.zero.ta.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zero.ta.sdk.R;

/**
 * The splash skip button: once on screen it counts the start time down a second at a time
 * ("Skip 3", "Skip 2", "Skip 1"), then reports onFinish; a click reports onClick.
 */
public class CountTimeView extends TextView {

    public interface CountDownTimerListener {
        void onStart();

        void onFinish();

        void onClick();
    }

    private int startTime;
    private int timeLeft;
    private boolean running;
    private CountDownTimerListener listener;

    /**
     * With startTime 3 the runs show 3, 2 and 1 a second apart and the fourth run, about three
     * seconds after attach, calls onFinish; with 0 or less, onFinish comes at once on attach with
     * no text set.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (timeLeft <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            setText(getContext().getString(R.string.ad_skip, timeLeft));
            timeLeft--;
            postDelayed(this, 1000);
        }
    };

    public CountTimeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.ad_text_color));
        setBackgroundColor(getResources().getColor(R.color.ad_icon_bg));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * @param startTime seconds to count down
     */
    public void setStartTime(int startTime) {
        // Read only when a countdown starts, so a change while one is running waits for the next
        // attach.
        this.startTime = startTime;
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guards against a second start while running; detaching calls cancel, which clears
        // running, so attaching again restarts from startTime.
        if (!running) {
            running = true;
            timeLeft = startTime;
            if (listener != null) {
                listener.onStart();
            }
            tick.run();
        }
    }

    /**
     * Stops the ticks without calling onFinish.
     */
    public void cancel() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
