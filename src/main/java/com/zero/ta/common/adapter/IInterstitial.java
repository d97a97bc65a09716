/*
 * An interstitial ad with the same HTML and adm checks as banners, plus a broadcast prefix for
 * each ad bean.
 */
package com.zero.ta.common.adapter;

import com.zero.ta.common.adapter.data.IAdBean;

public interface IInterstitial extends IAdPoly {
    boolean isHtml(IAdBean adBean);

    boolean isAdm(IAdBean adBean);

    String getBroadCastPrefix(IAdBean adBean);
}
