package com.zero.mediation.config2;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.NetUtil;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.config.MediaConfigSync;
import com.zero.mediation.receive.NetworkBroadcastReceive;

/**
 * Keeps the media config in step: start() syncs it and registers NetworkBroadcastReceive, so that
 * the network coming back syncs it again.
 */
public class ConfigDataServer implements NetworkBroadcastReceive.NetworkChangeListener {

    private static ConfigDataServer instance;
    private boolean networkAvailable;

    /**
     * The instance is created lazily under the class lock; the work is done by start(), not by the
     * constructor.
     */
    public static synchronized ConfigDataServer getInstance() {
        if (instance == null) {
            instance = new ConfigDataServer();
        }
        return instance;
    }

    /**
     * Called once per TAdManager.init, with the context that init handed to CoreUtil.
     */
    public void start() {
        NetworkBroadcastReceive receiver = new NetworkBroadcastReceive();
        receiver.setNetworkChangeListener(this);
        CoreUtil.getContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Seeded after registering, so an onChange(true) while the network was already up does not
        // sync a second time.
        networkAvailable = NetUtil.checkNetworkState();
        MediaConfigSync.syncMediaConfig();
    }

    @Override
    public void onChange(boolean available) {
        // Only a network that comes back syncs; repeated broadcasts of the same state do not.
        if (available && !networkAvailable) {
            AdLogUtil.Log().d("ConfigDataServer", "network back, media sync");
            MediaConfigSync.syncMediaConfig();
        }
        // Updated on every call, so a drop followed by a return is seen as a return.
        networkAvailable = available;
    }
}
