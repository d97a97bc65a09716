/*
 * Receives connectivity broadcasts, re-checks whether a network is reachable and hands that
 * boolean to a single optional listener. Broadcasts with any other action are ignored.
 */
package com.zero.mediation.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.transsion.core.utils.NetUtil;
import com.zero.common.utils.AdLogUtil;

public class NetworkBroadcastReceive extends BroadcastReceiver {

    /**
     * Holds one listener; setting another replaces the first, and passing null stops
     * notifications.
     */
    private NetworkChangeListener changeListener ;

    @Override
    public void onReceive(Context context, Intent intent) {
        //如果相等的话就说明网络状态发生了变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
           boolean network = NetUtil.checkNetworkState();
            AdLogUtil.Log().d("NetworkBroadcastReceive", "network connect:" +network);
            // Until a listener is set, a broadcast is only logged.
            if (changeListener != null)changeListener.onChange(network);
        }
    }

    public void setNetworkChangeListener(NetworkChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface NetworkChangeListener {
        void onChange(boolean available);
    }
}
