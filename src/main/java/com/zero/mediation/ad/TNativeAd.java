/*
 * Exposes native ads for a slot. It accepts the native and native-banner types and supplies a
 * NativeAdapter as loader. Callers pull ready ad infos from that adapter's cache, one or several
 * at a time. Each getter returns null without network connectivity, without a loader or on any
 * exception, and records an ad use only when it hands back at least one info. Click registration
 * is delegated to the info itself.
 */
package com.zero.mediation.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.core.utils.NetUtil;
import com.zero.common.base.BaseNative;
import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.Iad;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.loader.CacheAdLoader;
import com.zero.mediation.nativead.NativeAdapter;
import com.zero.mediation.util.AdSwitchUtil;

import java.util.ArrayList;
import java.util.List;

public class TNativeAd extends BaseMediationAd {
    private int networkType;
    private String TAG="TNativeAd";


    @Override
    protected boolean isSupportedAdType(int adType) {
        return adType == Constants.AdType.NATIVE || adType == Constants.AdType.NATIVE_BANNER;
    }

    @Override
    public int getAdt() {
        return Constants.AdType.NATIVE;
    }



    @Override
    protected CacheAdLoader createMediationAd() {
        return new NativeAdapter(slotId, mAdRequestBody);
    }

    public TNativeAd(Context context, String slotId) {
        super(context, slotId);
        // Read once at construction from the switch named admob; no other code in this class reads
        // it.
        this.networkType =  AdSwitchUtil.getSwitchValue("admob");
    }

    @Override
    public void clearCurrentAd() {
        super.clearCurrentAd();
    }

    @Override
    protected Iad createAd(Context context, ResponseBody body, NetWork network) {
        return createNative(context,body,network);
    }
    @Override
    protected void onAdsLoaded(List cacheAd) {
    }
    protected BaseNative createNative(Context context, ResponseBody body, NetWork network) {
        return null;
    }

    /**
     * The loader is cast to NativeAdapter for its cache lookup; a loader of another type would
     * throw, and the empty catch turns that into a null result.
     */
    public final TAdNativeInfo getTAdNativeInfo() {
        if (!NetUtil.checkNetworkState()) {
            return null;
        }
        try {
            if (getMediationAd() != null) {
                TAdNativeInfo adNativeInfo = ((NativeAdapter) getMediationAd()).getCachedInfo(slotId);
                if(null != adNativeInfo){
                    logReqAdUse();
                }
                return adNativeInfo;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public final ArrayList<TAdNativeInfo> getTAdNativeInfos(int count) {
        if (!NetUtil.checkNetworkState()) {
            return null;
        }
        try {
            if (getMediationAd() != null) {
                ArrayList<TAdNativeInfo> infos = ((NativeAdapter) getMediationAd()).getCachedInfos(slotId, count);
                // An empty list is returned as is but does not count as a use, matching the
                // single-info getter, which logs only a non-null result.
                if (infos != null && infos.size() > 0) {
                    logReqAdUse();
                }
                return infos;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public void registerViewForInteraction(ViewGroup container,
                                           List<View> clickViews,
                                           TAdNativeInfo info) {
        // A null info is ignored, so a null result from getTAdNativeInfo can be passed straight
        // in.
        if (info == null) return;
        info.registerViewForInteraction(container, clickViews);
    }

    public void unregisterView(TAdNativeInfo info) {
        if (info != null) {
            info.unregisterView();
        }
    }

}
