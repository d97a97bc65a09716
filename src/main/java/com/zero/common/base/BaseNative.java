package com.zero.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zero.common.bean.TAdNativeInfo;
import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a network's native ad: loadAd builds the network loader (initNative) and loads
 * mAdNumber ads (onNativeAdStartLoad); each result that passes filter goes into mNatives, which is
 * reported with adLoaded(mNatives). The network reports impression and click itself.
 */
public abstract class BaseNative extends BaseAd {
    /** filter results: 0 keeps the ad */
    public static final int FILTER_EMPTY = 1;
    public static final int FILTER_NO_IMAGE = 2;
    public static final int FILTER_NO_ICON = 3;

    /**
     * Number of ads one load asks for. It is 1 unless a subclass changes it.
     */
    protected int mAdNumber = 1;
    protected int mAdt;
    protected ArrayList<TAdNativeInfo> mNatives = new ArrayList<>();

    public BaseNative(Context context, String cid, String placementId, int adt, TrackInfor trackInfor) {
        super(context, cid, placementId, trackInfor);
        mAdt = adt;
    }

    @Override
    public int getAdType() {
        return Constants.AdType.NATIVE;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        initNative();
        onNativeAdStartLoad();
    }

    /**
     * 0 when the ad can be shown: a native banner needs its icon, any other native its image.
     */
    protected int filter(TAdNativeInfo info) {
        if (info == null) return FILTER_EMPTY;
        // A native banner is judged by its icon alone, whatever its image.
        if (isNativeBanner()) return info.isIconValid() ? 0 : FILTER_NO_ICON;
        return info.isMaterielValid() ? 0 : FILTER_NO_IMAGE;
    }

    /**
     * Does nothing by default.
     */
    public void setChoicesPosition(int position) {
    }

    protected abstract void initNative();

    protected abstract void onNativeAdStartLoad();

    protected abstract boolean isNativeBanner();

    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews, TAdNativeInfo nativeAd);

    public abstract void unregisterView(TAdNativeInfo nativeAd);
}
