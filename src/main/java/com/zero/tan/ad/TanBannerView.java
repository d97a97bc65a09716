package com.zero.tan.ad;

import android.text.TextUtils;

import com.zero.ta.common.adapter.IBanner;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.tan.ad.base.TanBaseAd;
import com.zero.tan.constants.Type;

/**
 * Banner ad of the tan network; an item with markup (h5) renders as a page, otherwise as its image.
 */
public class TanBannerView extends TanBaseAd implements IBanner {

    public TanBannerView(String placementId) {
        super(placementId, Type.AdType.BANNER);
    }

    @Override
    public boolean isHtml(IAdBean adBean) {
        // Any non-empty h5 markup renders as a page; null or empty markup falls back to the image.
        return !TextUtils.isEmpty(adBean.h5());
    }

    @Override
    public boolean isAdm(IAdBean adBean) {
        // Banners of this network never take the adm path.
        return false;
    }
}
