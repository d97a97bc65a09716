/*
 * Loads one banner ad for a placement through the IBanner that the factory supplies for the ad
 * source, and places the rendered view in the caller's container. canLoad starts the platform
 * load. The AdCallback then takes the first returned bean and has BannerRenderer build a view from
 * it. show asks the renderer to bind the image, and the renderer calls back into showImage, which
 * sizes and adds the view, reports the show and tracks the impression. The renderer reads the bean
 * and the IBanner back through the package-private getters, so both must be set before it renders.
 */
package com.zero.ta.banner;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.core.utils.ScreenUtil;
import com.zero.ta.base.AdRequestBase;
import com.zero.ta.factory.AdFactoryProvider;
import com.zero.ta.common.adapter.IBanner;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.bean.AdImage;
import com.zero.ta.common.constant.ComConstant;
import com.zero.ta.common.gif.ICustomGifView;
import com.zero.ta.common.util.AdLogUtil;

import java.util.List;

/**
 * 将各个sdk的adBean交给bannerRenderer生成view
 * 然后由bannerAD去增加到viewGroup中
 */
public class BannerAd extends AdRequestBase {

    BannerRenderer renderer = null;
    IAdBean adBean = null;
    private ViewGroup container = null;
    private Context mContext = null;
    private View adView = null;

    private IBanner banner = null;

    public BannerAd(Context context, ViewGroup container, int adSource, String placementId) {
        super(adSource, ComConstant.AdType.BANNER, placementId);
        this.container = container;
        // Only the application context is kept, and it is what the renderer uses to build the
        // ImageView or WebView.
        this.mContext = context.getApplicationContext();
        banner = AdFactoryProvider.createAdFactory(adSource).getBanner(placementId);
        // Platform load results reach the inherited adListener, while parsed beans come back
        // through getAdCallback.
        banner.setAdListener(adListener);
        renderer = new BannerRenderer(this);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
        banner.setPlacementId(placementId);
    }

    /**
     * 返回广告响应的回调
     */
    @Override
    protected AdCallback getAdCallback() {
        return listener;
    }

    AdCallback listener = new AdCallback() {
        @Override
        protected void onAdResponse(final List<IAdBean> adList) {
            // Only the first bean of the response is rendered; a null entry stops the flow here,
            // before any view is built.
            adBean = adList.get(0);
            if (null == adBean) {
                AdLogUtil.LOG.e("mAdBean is null,terminate flow");
            } else {
                loadPlatformAd();
            }
        }
    };

    @Override
    protected boolean canLoad() {
        // The container is cleared only when the platform accepts the load, so a refused load
        // leaves the current ad on screen.
        if (banner.loadAd()) {
            if (null != container) {
                container.removeAllViews();
            }
            return true;
        }
        return false;
    }

    public long getResidualExpirationTime() {
        return banner.getResidualExpirationTime();
    }

    /**
     * 当前的广告数据
     */
    IAdBean getAdBean() {
        return adBean;
    }

    IBanner getBanner() {
        return banner;
    }

    /**
     * 收到广告后开始渲染
     */
    final void loadPlatformAd() {
        // adView stays null when the renderer finds no matching render type, and show then hides
        // the container instead of binding.
        adView = renderer.createView(mContext);
        AdLogUtil.LOG.d("start load ad");
    }

    /**
     * 显示自渲染广告
     */
    void showImage(AdImage adImage, ICustomGifView gifView) {
        if (null == adBean || null == container) {
            return;
        }

        int width = 0;
        int height = 0;

        //根据容器和屏幕得到显示大小，显示出来的图片大小是根据DP来的
        int orientation = mContext.getResources().getConfiguration().orientation;
        // In portrait, a non-positive dp size from the bean falls back to MATCH_PARENT or
        // WRAP_CONTENT; positive sizes are converted to pixels.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            AdLogUtil.LOG.d("Current is Portrait");
            //adView为宽满屏，高自适应的情况。
            width = adBean.width() <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtil.dip2px(adBean.width());
            height = adBean.height() <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : ScreenUtil.dip2px(adBean.height());

            AdLogUtil.LOG.d("expectedWidth: " + adBean.width() + " dp," +
                    "expectedHeight: " + adBean.height() + " dp, screen width is: " + ScreenUtil.getWinWidth());

            // When both sizes are known, the ad is stretched to screen width keeping its aspect
            // ratio. For example, 640x100 px on a 1080 px screen gives height 1080/640*100+0.5 =
            // 169 and width 1080.
            if (width != ViewGroup.LayoutParams.MATCH_PARENT
                    && height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                height = (int) (((float) ScreenUtil.getWinWidth()) / width * height + 0.5f);
                width = ScreenUtil.getWinWidth();
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            AdLogUtil.LOG.d("Current is Landscape");

            // 1.优先采用容器父布局的宽高
            int viewGroupWidth = container.getParent() == null ? 0 : ((ViewGroup) container.getParent()).getWidth();
            int viewGroupHeight = container.getParent() == null ? 0 : ((ViewGroup) container.getParent()).getHeight();

            // 2.父布局宽高无效时采用mAdBean中的宽高
            width = viewGroupWidth > 0 ? viewGroupWidth : adBean.width() > 0 ? ScreenUtil.dip2px(adBean.width()) : ViewGroup.LayoutParams.MATCH_PARENT;
            // Height follows the bean's aspect ratio scaled to the chosen width. For example,
            // width 1200 and bean 320x50 gives 50*3.75+0.5 = 188.
            height = viewGroupHeight > 0 ? viewGroupHeight : adBean.width() > 0 && adBean.height() > 0
                    ? (int) (adBean.height() * (((float) width) / adBean.width()) + 0.5f) : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Clearing first keeps exactly one ad view in the container, whichever branch adds it.
        container.removeAllViews();

        boolean retBool = false;
        // gif图片
        if (null != adImage && adImage.isGif() && gifView != null) {
            // A view can have only one parent, so the gif view is detached from any earlier parent
            // before it is added.
            if (!TextUtils.isEmpty(adImage.filePath)) {
                View gifAdView = gifView.getGifView(adImage.filePath);
                if (gifAdView != null) {
                    if (gifAdView.getParent() != null) {
                        ((ViewGroup) gifAdView.getParent()).removeView(gifAdView);
                    }
                    container.addView(gifAdView, width, height);
                    retBool = true;
                }
            }
        }

        // Without a usable gif the rendered view is used. An ImageView counts as shown only if the
        // image attaches, while a WebView counts at once.
        if (!retBool) {
            container.addView(adView, width, height);
            if (adView instanceof ImageView) {
                ((ImageView) adView).setScaleType(ImageView.ScaleType.FIT_CENTER);
                retBool = adImage.attachView((ImageView) adView);
            } else {
                retBool = true;
            }
        }
        // onAdShow and the impression fire only after a view was added and, for images, bound. The
        // next unnumbered line requires the container's parent to be a RelativeLayout, because of
        // the cast.
        if (retBool) {
            if (null != getAdListener()) {
                getAdListener().onAdShow();
            }
            //只有adView绑定图片成功后才会去执行impression回调
            renderer.trackImpression();
        }

        ((RelativeLayout.LayoutParams) container.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        // 背景透明
        if (container.getBackground() != null) {
            // Only an existing background is made fully transparent, so the ad shows without a
            // backdrop.
            container.getBackground().setAlpha(0);
        }

        container.setVisibility(View.VISIBLE);
        AdLogUtil.LOG.d("ad banner show...");
    }

    public void show(ICustomGifView gifView) {
        // adShown and adLoaded come from the base class, and the render is only started when the
        // view and bean from this load are both present.
        if (null != container && !adShown) {
            if (null != adView && adLoaded && null != adBean) {
                renderer.bindImage(gifView);
            } else {
                // 当前没有广告，隐藏
                AdLogUtil.LOG.e("no ad show, set visible gone");
                container.setVisibility(View.GONE);
            }
        } else {
            AdLogUtil.LOG.e("mViewGroup == null or show() has called.");
        }

    }

    @Override
    public void destroy() {
        // The renderer is torn down last, after the container has released its children.
        banner.destroy();
        super.destroy();
        if (null != container) {
            container.removeAllViews();
        }
        renderer.destroy();
    }
}
