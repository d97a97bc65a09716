/*
 * Exposes the fields of one ad: ids, links, creative URLs and sizes, click and impression tracking
 * URL lists, splash timing values and data source. Media type is the only value with a setter.
 */
package com.zero.ta.common.adapter.data;

import java.util.List;

public interface IAdBean {

    String id();

    String rid();

    String deepLink();

    String imageUrl();

    String h5();

    List<String> clickTrackUrl();

    List<String> impTrackUrl();

    int creativeType();

    int adType();

    int materielType();

    String landingPage();

    String splashImage();

    String splashNativeIcon();

    String splashNativeImage();

    String adm();

    int width();

    int height();

    int trackCacheTime();

    int splashCountTime();

    int dataSource();

    String cacheNum();

    Object getVideo();

    int getMediaType();

    void setMediaType(int mediaType);

    long rts();
}
