/*
 * Base for network result callbacks that decides which thread they run on and turns every failure
 * into a TAdErrorCode. The constructors either build a Handler on a given looper, the caller's
 * looper or the main looper, or leave handler null. Start and failure callbacks are then posted
 * through that handler or called directly, and subclasses such as the JSON listener reuse the same
 * field. Success overloads that take no code fill in 200.
 */
package com.zero.mediation.listener;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zero.common.bean.TAdErrorCode;

/**
 * Callback base class to handle net request results
 */
public abstract class ResponseListener2 {
    
    private final static int SUCCESS = 200;
    
    /**
     * Null means callbacks run synchronously on whichever thread reports the result; otherwise
     * they are queued on the handler's looper.
     */
    protected Handler handler = null;
    
    /**
     * Passes a null looper, so the looper constructor falls back to Looper.myLooper(), or to the
     * main looper on a thread without one.
     */
    public ResponseListener2() {
        this(null);
    }
    
    /**
     * true leaves handler null, so callbacks are not posted at all; false posts them to the
     * calling thread's looper, or to the main looper when that thread has none.
     */
    protected ResponseListener2(boolean runOnUiThread) {
        this(runOnUiThread ? null : Looper.myLooper(), runOnUiThread);
    }
    
    protected ResponseListener2(Looper looper) {
        // Looper.myLooper() is null on a thread without a looper; the handler then posts to the
        // main looper.
        this(looper == null ? Looper.myLooper() : looper, false);
    }
    
    
    private ResponseListener2(Looper looper, boolean runOnUiThread) {
        if (!runOnUiThread) {
            this.handler = new MainHandler(looper != null ? looper : Looper.getMainLooper());
        } else {
            this.handler = null;
        }
    }
    
    /**
     * Begin request
     */
    public void onServerRequestStart(final int code) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestStart(code);
                }
            });
        } else {
            onRequestStart(code);
        }
    }
    
    public void onRequestStart(int code) {
    
    }
    
    /**
     * The bitmap and throwable are dropped and only the code reaches the error; for example, code
     * 404 gives the message "error code  404".
     */
    public void onServerRequestFailure(int code, Bitmap bitmap, Throwable throwable){
        onServerRequestFailure(new TAdErrorCode(code, "error code  " +code));
    }
    
    public void onServerRequestFailure(int code, String message, Throwable throwable) {
        onServerRequestFailure(new TAdErrorCode(code, "erro msg = " + message));
    }
    
    /**
     * The body is decoded with the platform default charset and embedded in the message; a null
     * body becomes the text null.
     */
    public void onServerRequestFailure(int code, byte[] bytes, Throwable throwable) {
        onServerRequestFailure(new TAdErrorCode(code, "erro msg = " + (bytes != null ? new String(bytes) : null)));
    }
    
    public void onServerRequestFailure(final TAdErrorCode code) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onRequestError(code);
                }
            });
        } else {
            onRequestError(code);
        }
    }
    
    protected abstract void onRequestError(TAdErrorCode error);
    
    /**
     * The only abstract success hook; the Bitmap and String overloads do nothing unless a subclass
     * overrides them.
     */
    public abstract void onServerRequestSuccess(int code, byte[] bytes);

    public void onServerRequestSuccess(int code, Bitmap bitmap) {
        
    }
    
    
    public void onServerRequestSuccess(Bitmap bitmap) {
        onServerRequestSuccess(SUCCESS, bitmap);
    }

    public void onServerRequestSuccess(int code, String message) {
        
    }

    public void onServerRequestSuccess(String message) {
        onServerRequestSuccess(SUCCESS, message);   
    }
    
    private class MainHandler extends Handler {
        
        MainHandler(Looper looper) {
            super(looper);
        }
        
    }
    
}
