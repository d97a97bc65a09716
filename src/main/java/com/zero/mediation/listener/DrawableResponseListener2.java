/*
 * Listener base for downloads that ignores the plain byte-array success callback and makes
 * subclasses handle a success carrying the bytes plus a file path, which may be null.
 */
package com.zero.mediation.listener;

import android.os.Looper;

public abstract class DrawableResponseListener2 extends ResponseListener2 {
    
    private String TAG = "DrawableResponseListener";
    
    protected DrawableResponseListener2() {
        super();
    }
    
    protected DrawableResponseListener2(boolean runOnUiThread) {
        super(runOnUiThread);
    }
    
    protected DrawableResponseListener2(Looper looper) {
        super(looper);
    }
    
    @Override
    public void onServerRequestSuccess(int code, byte[] bytes) {
        
    }

    public abstract void onServerRequestSuccess(int code, byte[] bytes, String filePath);
}
