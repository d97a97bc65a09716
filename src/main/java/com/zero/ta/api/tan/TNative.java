package com.zero.ta.api.tan;

import android.content.Context;

import com.zero.ta.api.base.NativeApi;

/**
 * Native ad of the tan network. Implementation refer to {@link NativeApi}
 */
public class TNative extends NativeApi {

    /**
     * The ad count is left to NativeApi.
     */
    public TNative(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * adCount is passed on to NativeApi unchanged.
     */
    public TNative(Context context, String placementId, int adCount) {
        super(context, placementId, adCount);
    }
}
