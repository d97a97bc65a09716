package com.zero.ta.api.adx;

import android.content.Context;

import com.zero.ta.api.base.NativeApi;

/**
 * Native ad of the adx network. Implementation refer to {@link NativeApi}
 */
public class ANative extends NativeApi {

    /**
     * The ad count is left to NativeApi.
     */
    public ANative(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * adCount is passed on to NativeApi unchanged.
     */
    public ANative(Context context, String placementId, int adCount) {
        super(context, placementId, adCount);
    }
}
