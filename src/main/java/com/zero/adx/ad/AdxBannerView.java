/*
 * Wraps a banner placement in the shared ADX request and tracking logic of AdxBaseAd. It adds only
 * the rules for judging a returned ad's markup.
 */
package com.zero.adx.ad;

import android.text.TextUtils;

import com.zero.adx.ad.base.AdType;
import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.ta.common.adapter.IBanner;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.util.AdLogUtil;

public class AdxBannerView extends AdxBaseAd implements IBanner {

    public AdxBannerView(String placementId) {
        super(placementId, AdType.BANNER);
        AdLogUtil.ADX.d("placementId=" + placementId);
    }

    /**
     * A bean counts as markup-based when its adm string is non-empty. HTML is never reported for
     * banners.
     */
    @Override
    public boolean isAdm(IAdBean bean) {
        return !TextUtils.isEmpty(bean.adm());
    }

    @Override
    public boolean isHtml(IAdBean bean) {
        return false;
    }

}
