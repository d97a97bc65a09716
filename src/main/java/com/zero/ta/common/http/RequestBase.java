/*
 * Base for the HTTP request classes: netRequestPreExecute reports NETWORK_ERROR to the listener
 * when offline, and otherwise calls the subclass's netRequestPosExecute.
 */
package com.zero.ta.common.http;

import com.transsion.core.utils.NetUtil;
import com.zero.ta.common.constant.TaErrorCode;
import com.zero.ta.common.http.listener.ResponseBaseListener;

public abstract class RequestBase<T extends ResponseBaseListener> {

    protected final int TIMEOUT_IN_MILLIS = 15000;

    protected T mListener = null;

    /**
     * Clearing the listener drops any later callback, because the subclass callbacks check
     * mListener for null when they fire.
     */
    public void cancelRequest() {
        if (mListener != null) {
            mListener = null;
        }
    }

    public void netRequestPreExecute() {

        if (!NetUtil.checkNetworkState()) {
            if (mListener != null) {
                mListener.onServerRequestFailure(TaErrorCode.NETWORK_ERROR);
            }
        } else {
            netRequestPosExecute();
        }
    }

    protected abstract void netRequestPosExecute();
}
