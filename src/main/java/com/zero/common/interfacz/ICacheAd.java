/*
 * A cached ad with priority, type, source, ids, validity limit, expiry check and destroy.
 */
package com.zero.common.interfacz;

public interface ICacheAd extends IPriority {

    long getValidTimeLimit();

    int getAdType();

    int getAdSource();

    void setAdSource(int adSource);

    String getCid();

    String getPlacementId();

    void destroyAd();

    boolean isExpired();
}
