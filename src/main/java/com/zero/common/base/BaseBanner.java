/*
 * Runs the shared banner flow over four abstract hooks that each network fills in. getBanner is
 * called at load, with its result discarded, and again at show, so the view a network builds at
 * load has to be returned again for show to display it.
 */
package com.zero.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zero.common.bean.TrackInfor;
import com.zero.common.constant.Constants;
import com.zero.common.interfacz.IadView;
import com.zero.common.widget.WrapTadView;
import com.zero.ta.common.gif.ICustomGifView;

/**
 * Base of a network's banner: loadAd builds the banner view (getBanner) and loads it
 * (onBannerLoad); show puts that view into the container and reports the impression.
 */
public abstract class BaseBanner extends BaseAd implements IadView {

    public BaseBanner(Context context, String cid, String placementId, TrackInfor trackInfor) {
        super(context, cid, placementId, trackInfor);
    }

    @Override
    public int getAdType() {
        return Constants.AdType.BANNER;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        // The return value is ignored; the call only gives the network the chance to create its
        // banner view before onBannerLoad runs.
        getBanner();
        onBannerLoad();
    }

    @Override
    public void show(WrapTadView parent, ICustomGifView adChoicesView) {
        View banner = getBanner();
        // A null container, or a banner that has not been built yet, ends show without reporting
        // an impression.
        if (parent == null || banner == null) return;
        // A View can have only one parent, so the banner is detached from an earlier one first.
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        parent.addView(banner);
        onBannerShow(adChoicesView);
        // The base reports the impression after onBannerShow, once for each call to show that adds
        // the banner.
        adImpression();
    }

    @Override
    public void destroyAd() {
        // The network's cleanup runs before the base's destroyAd.
        onBannerDestroy();
        super.destroyAd();
    }

    protected abstract View getBanner();

    protected abstract void onBannerLoad();

    protected abstract void onBannerShow(ICustomGifView gifView);

    protected abstract void onBannerDestroy();
}
