/*
 * Links splash ads into a fallback chain: each link loads its own splash and, when that splash
 * errors, destroys it and loads the next link, so the listener hears from whichever splash loads
 * or only the last error. show and destroy walk the chain the same way.
 */
package com.zero.mediation.loader;

import com.zero.common.base.BaseSplash;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.widget.WrapTadView;
import com.zero.ta.common.gif.ICustomGifView;

public class SplashChain {
    private TAdRequestBody requestBody;
    private SplashChain fallback;
    private BaseSplash splashAd;
    /**
     * Built once per link and set on its splash in loadSplash, so the splash's callbacks pass
     * through this link; the request body must carry a listener, as it is called without a null
     * check.
     */
    private TAdRequestBody listenerBody = new TAdRequestBody.AdRequestBodyBuild()
            .setAllianceListener(new TAdAllianceListener() {
                @Override
                public void onAllianceLoad() {
                    if (requestBody != null) {
                        requestBody.getAllianceListener().onAllianceLoad();
                    }
                }

                @Override
                public void onAllianceError(TAdErrorCode errCode) {
                    // Example with links A, B and C: A fails and B loads; B fails and C loads; C
                    // has no fallback, so its error reaches its request body's listener.
                    if (fallback != null) {
                        splashAd.destroyAd();
                        // Cleared so show passes on to the fallback.
                        splashAd = null;
                        fallback.loadSplash();
                    } else if (requestBody != null) {
                        requestBody.getAllianceListener().onAllianceError(errCode);
                    }
                }

                @Override
                public void onShow() {
                    if (requestBody != null) {
                        requestBody.getAllianceListener().onShow();
                    }
                }

                @Override
                public void onClicked() {
                    if (requestBody != null) {
                        requestBody.getAllianceListener().onClicked();
                    }
                }

                @Override
                public void onClosed() {
                    if (requestBody != null) {
                        requestBody.getAllianceListener().onClosed();
                    }
                }
            }).build();

    public SplashChain(BaseSplash splashAd, TAdRequestBody requestBody) {
        this.splashAd = splashAd;
        this.requestBody = requestBody;
    }

    public void setFallback(SplashChain fallback) {
        this.fallback = fallback;
    }

    /**
     * Shows this link's splash if still held, otherwise asks the fallback, recursively.
     */
    public void show(WrapTadView container, ICustomGifView gifView){
        if(splashAd != null){
            splashAd.show(container, gifView);
        }else if(fallback != null){
            fallback.show(container, gifView);
        }
    }

    public void loadSplash() {
        if (splashAd != null) {
            splashAd.setRequestBody(listenerBody);
            splashAd.loadAd();
        }
    }

    /**
     * Destroys this link's splash and then every later link.
     */
    public void destroy() {
        if (splashAd != null) {
            splashAd.destroyAd();
            splashAd = null;
        }
        if(fallback != null){
            fallback.destroy();
        }
    }
}
