/*
 * Requests a native placement for a given number of ads and turns the ads kept from the last load
 * into TaNativeInfo objects.
 */
package com.zero.adx.ad;

import com.zero.adx.ad.base.AdType;
import com.zero.adx.ad.base.AdxBaseAd;
import com.zero.adx.ad.base.PlatformUtil;
import com.zero.ta.common.adapter.INative;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.TaNativeInfo;

import java.util.List;

public class AdxNative extends AdxBaseAd implements INative {

    public AdxNative(String placementId, int adCount) {
        super(placementId, AdType.NATIVE);
        this.adCount = adCount;
    }

    @Override
    public void setAdCount(int adCount) {
        super.setAdCount(adCount);
    }

    /**
     * The conversion reads the adList field, which AdxBaseAd's response handler fills, and does
     * not read the list passed in.
     */
    @Override
    public List<TaNativeInfo> getNativeInfoList(List<IAdBean> list) {
        return PlatformUtil.getTadNativeInfoList(adList);
    }
}
