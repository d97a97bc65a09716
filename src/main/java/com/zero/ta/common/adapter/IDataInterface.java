/*
 * Data-layer operations: request or cache a splash ad for a placement id, report history tracking,
 * and return the SDK version string.
 */
package com.zero.ta.common.adapter;

import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.callback.InternalAdListener;

public interface IDataInterface {

    boolean requestSplash(String pid, InternalAdListener adListener);

    boolean cacheSplash(String pid, IAdBean adBean);

    void reportHisTrack();

    String getSdkVersion();
}
