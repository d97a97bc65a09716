package com.zero.tan.ad;

import android.text.TextUtils;

import com.transsion.core.utils.AppUtil;
import com.zero.ta.common.adapter.IInterstitial;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.tan.ad.base.TanBaseAd;
import com.zero.tan.constants.Type;

/**
 * Interstitial ad of the tan network; same markup rule as the banner, plus a broadcast prefix per ad.
 */
public class TanInterstitial extends TanBaseAd implements IInterstitial {

    public TanInterstitial(String placementId) {
        super(placementId, Type.AdType.INTERSTITIAL);
    }

    @Override
    public boolean isHtml(IAdBean adBean) {
        return !TextUtils.isEmpty(adBean.h5());
    }

    @Override
    public boolean isAdm(IAdBean adBean) {
        return false;
    }

    @Override
    public String getBroadCastPrefix(IAdBean adBean) {
        // For example, package "com.app" and ad id 7 give "com.app_tan_7", so broadcasts of
        // different ads stay apart. A null bean gives null.
        return adBean == null ? null : AppUtil.getPkgName() + "_tan_" + adBean.id();
    }
}
