/*
 * Opening-ad view that owns a SplashAd and an inner RelativeLayout that is handed to that
 * SplashAd. When AdFactoryProvider resolves a source type for the concrete subclass, initApi adds
 * the inner container and creates the delegate; otherwise both stay null and every public call
 * only logs. show first lays out an optional logo strip along the bottom, chosen by the flag from
 * setFlag, and shrinks the ad container by the strip height. It then asks SplashAd to show. The
 * other methods forward placement, skip listener, request, load, image url and destroy calls to
 * the delegate.
 */
package com.zero.ta.api.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.transsion.core.utils.ScreenUtil;
import com.zero.ta.common.callback.OnSkipListener;
import com.zero.ta.common.callback.TaRequest;
import com.zero.ta.common.gif.ICustomGifView;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.ta.factory.AdFactoryProvider;
import com.zero.ta.splash.SplashAd;

/**
 * Opening ad.
 */
public abstract class SplashApi extends RelativeLayout {

    /**
     * The only flag value for which attachLogo places a logo strip below the ad.
     */
    public static final int FLAG_APPLY_LOGO_LAYOUT = 0;

    /**
     * no logo layout for full screen ad
     */
    public static final int FLAG_NO_LOGO_LAYOUT = 1;

    /**
     * full screen ad
     */
    public static final int FLAG_FULL_SCREEN = 2;

    /**
     * Starts at 0, which equals FLAG_APPLY_LOGO_LAYOUT, so a logo strip is applied unless setFlag
     * passes another value; it is read only when show runs.
     */
    private int flag;

    private SplashAd api = null;

    /**
     * Set in initApi together with api, so the isApiMissing check in show also guarantees this is
     * non-null before attachLogo resizes it.
     */
    private RelativeLayout adContainer = null;
    /**
     * Null until the first show with FLAG_APPLY_LOGO_LAYOUT; kept so that the next show can detach
     * it.
     */
    private FrameLayout logoContainer = null;

    public SplashApi(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (AdFactoryProvider.resolveSourceType(getClass()) == -1) {
            AdLogUtil.LOG.e("no api found");
        } else {
            // The XML constructors have no placement id to read, so the delegate starts with an
            // empty string, which setPlacementId can replace.
            initApi(context, "");
        }
    }

    public SplashApi(Context context, String placementId) {
        super(context, null);
        if (AdFactoryProvider.resolveSourceType(getClass()) == -1) {
            AdLogUtil.LOG.e("no api found");
        } else {
            initApi(context, placementId);
        }
    }

    public SplashApi(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private void initApi(Context context, String placementId) {
        adContainer = new RelativeLayout(getContext());
        // The container fills this view until attachLogo gives it a bottom margin.
        addView(adContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        api = new SplashAd(context, adContainer, AdFactoryProvider.resolveSourceType(getClass()), placementId);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Removes any earlier logo container, and the logo from it, so that repeated show calls do not
     * stack logos and may pass the same logo view again. Only
     * FLAG_APPLY_LOGO_LAYOUT adds a logo. Any other flag leaves logoHeight at 0 and gives the ad
     * the full height.
     */
    private void attachLogo(View logoView) {
        int logoHeight = 0;
        if (logoContainer != null) {
            logoContainer.removeAllViews();
            removeView(logoContainer);
        }
        if (flag == FLAG_APPLY_LOGO_LAYOUT) {
            logoContainer = new FrameLayout(getContext());
            int screenWidth = ScreenUtil.getWinWidth();
            int screenHeight = ScreenUtil.getWinHeight();
            if (screenWidth >= 320 && screenWidth < 720) {
                // Adding 0.5 before the int cast rounds to nearest: width 480 gives 118, and width
                // 600 gives 600*118/480 = 147.5, plus 0.5 = 148.
                logoHeight = (int) ((screenWidth * (118 / 480.0f)) + 0.5f);
                AdLogUtil.LOG.d("logo_480_118");
            } else if (screenWidth >= 720 && screenWidth < 1080) {
                // Width 720 gives 216; width 900 gives 900*216/720 = 270.
                logoHeight = (int) ((screenWidth * (216 / 720.0f)) + 0.5f);
                AdLogUtil.LOG.d("logo_720_216");
            } else if (screenWidth >= 1080) {
                // At 1080 wide and above, screen height picks the strip: 1080x1920 gives 286,
                // 1080x2340 gives 416, and 1440x2560 gives 1440*416/1080 = 554.67, rounded to 555.
                if (screenHeight < 2040) {
                    logoHeight = (int) ((screenWidth * (286 / 1080.0f)) + 0.5f);
                    AdLogUtil.LOG.d("logo_1080_286");
                } else if (screenHeight >= 2040) {
                    logoHeight = (int) ((screenWidth * (416 / 1080.0f)) + 0.5f);
                    AdLogUtil.LOG.d("logo_1080_416");
                }
            } else {
                // Reached only for widths below 320, which get a fixed 200 px strip.
                logoHeight = 200;
            }
            // addView throws if logoView is null or still has another parent; a parent left by an
            // earlier show was already cleared above.
            logoContainer.addView(logoView);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, logoHeight);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(logoContainer, lp);
        }
        // Set again on every show, so a margin left by an earlier logo strip is cleared when the
        // flag changes.
        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.setMargins(0, 0, 0, logoHeight);
        adContainer.setLayoutParams(lp2);
    }

    /**
     *
     * @return null if no api was found, otherwise the ad's image url
     */
    public String getImageUrl(){
        return isApiMissing() ? null : api.getImageUrl();
    }

    public void setPlacementId(String placementId) {
        if (!isApiMissing()) {
            api.setPlacementId(placementId);
        }
    }

    public void setSkipListener(OnSkipListener listener) {

        if (!isApiMissing()) {
            api.setSkipListener(listener);
        }
    }

    public void setAdRequest(@NonNull TaRequest request) {
        if (!isApiMissing()) {
            api.setAdRequest(request);
        }
    }

    public void loadAd() {
        if (!isApiMissing()) {
            api.loadAd();
        }
    }

    public void show(View logoView, ICustomGifView customGifView) {
        if (!isApiMissing()) {
            // The logo layout runs before SplashAd.show, so the ad container already has its final
            // margins when the ad is shown.
            attachLogo(logoView);
            api.show(customGifView);
        }
    }

    public void destroy() {
        if (!isApiMissing()) {
            api.destroy();
        }
    }

    private boolean isApiMissing() {
        // Logs on every call made while the delegate is null.
        if (api == null) {
            AdLogUtil.LOG.e("no api found");
            return true;
        }
        return false;
    }

}
