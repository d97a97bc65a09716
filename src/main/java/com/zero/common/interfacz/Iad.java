package com.zero.common.interfacz;

import com.zero.common.bean.TAdRequestBody;

/**
 * An ad of one network as the mediation loads, caches and releases it.
 */
public interface Iad extends ICacheAd {

    /**
     * Extends ICacheAd, so every such ad can be held in AdCache.
     */
    int getDelay();

    void setDelay(int delay);

    void setId(String pushId);

    void setRequestBody(TAdRequestBody requestBody);

    TAdRequestBody getRequestBody();

    void loadAd();

    void stopLoader();
}
