package com.zero.ta.api.adx;

import android.content.Context;
import android.util.AttributeSet;

import com.zero.ta.api.base.BannerApi;

/**
 * Banner ad of the adx network. Implementation refer to {@link BannerApi}
 */
public class ABannerView extends BannerApi {

    public ABannerView(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * This constructor is what lets the banner be declared in a layout XML.
     */
    public ABannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
