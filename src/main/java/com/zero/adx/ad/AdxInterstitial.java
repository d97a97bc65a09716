/*
 * Requests interstitial ads through AdxBaseAd. It also builds a broadcast name prefix for each ad
 * from the app package and the ad id.
 */
package com.zero.adx.ad;

import android.text.TextUtils;

import com.transsion.core.utils.AppUtil;
import com.zero.adx.ad.base.AdType;
import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.ta.common.adapter.IInterstitial;
import com.zero.ta.common.adapter.data.IAdBean;

public class AdxInterstitial extends AdxBaseAd implements IInterstitial {

    public AdxInterstitial(String placementId) {
        super(placementId, AdType.INTERSTITIAL);
    }

    @Override
    public boolean isAdm(IAdBean bean) {
        return !TextUtils.isEmpty(bean.adm());
    }

    @Override
    public boolean isHtml(IAdBean bean) {
        return false;
    }

    /**
     * Returns null unless the bean is an AdBean. Otherwise it joins the package name, "_adx_" and
     * the ad id, so package app.pkg with id 7 gives app.pkg_adx_7.
     */
    @Override
    public String getBroadCastPrefix(IAdBean bean) {
        if (bean != null && bean instanceof AdBean) {
            return AppUtil.getPkgName() + "_adx_" + ((AdBean) bean).id;
        }
        return null;
    }
}
