/*
 * Hands out the data-layer implementation and one ad object per format, each bound to a placement
 * id; native ads also take an ad count.
 */
package com.zero.ta.common.adapter;

public interface IAdFactory {

    IDataInterface getDataImpl();

    IInterstitial getInterstitial(String placementId);

    IBanner getBanner(String placementId);

    INative getNative(String placementId,int count);

    ISplash getSplash(String placementId);
}
