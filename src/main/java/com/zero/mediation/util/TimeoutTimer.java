/*
 * Fires a listener callback once per post after a delay, by posting a runnable to a Handler.
 */
package com.zero.mediation.util;

import android.os.Handler;

/**
 * 超时计时器
 */
public class TimeoutTimer {

    private Runnable timeoutRunnable;
    /**
     * 3 * 1000 * 20 ms = 60,000 ms, or 60 seconds by default.
     */
    private int scheduleTime = 3 * 1000 * 20;
    /**
     * The Handler binds to the Looper of the thread that builds the timer, and the callback runs
     * on that thread.
     */
    private Handler handler = new Handler();
    private TimeoutListener listener;

    public TimeoutTimer() {
    }

    public void setScheduleTime(int scheduleTime){
        this.scheduleTime = scheduleTime;
    }

    public void setListener(TimeoutListener listener){
        this.listener = listener;
    }

    public void runTimerTask(){

        if(handler == null){
            handler = new Handler();
        }

        if(timeoutRunnable == null) {
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if(listener != null)listener.isTimeOut();
                }
            };
        }

        try{
            // Each call posts another copy of the same runnable, and earlier posts stay pending.
            handler.postDelayed(timeoutRunnable, scheduleTime);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drops the listener and every pending post; a later runTimerTask creates a new Handler on the
     * calling thread's Looper.
     */
    public void resetTimerTask(){
        listener = null;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        timeoutRunnable = null;
    }

   public interface TimeoutListener{
        void isTimeOut();
    }

}
