/*
 * Manages one banner and one interstitial ad for a single Activity through the mediation SDK, plus
 * an optional rewarded video through Google Mobile Ads. getInstance returns a lazily created
 * shared instance; init stores the Activity, adds a hidden banner view, starts loading the banner,
 * then preloads the interstitial. The banner listener shows the loaded ad into that view, and a
 * timer ten seconds later positions the view and makes it visible. showAd shows the interstitial
 * if it is ready, its close callback preloads the next one, and onDestroy releases both; init must
 * run before showAd or onDestroy because both use fields it sets.
 */
package com.selvirel.run;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.transsion.core.log.LogUtils;
import com.zero.common.bean.TAdErrorCode;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.mediation.ad.TBannerAd;
import com.zero.mediation.ad.TInterstitialAd;
import com.zero.mediation.ad.view.TAdView;

import java.util.Timer;
import java.util.TimerTask;

public class AdManager {
    /**
     * Single shared instance created on the first getInstance call; it keeps the Activity passed
     * to init until init is called again.
     */
    private static AdManager mAdManager;

    /**
     * Activity that owns the banner view and supplies the UI thread; set by init and used to
     * construct views and ads and to post UI work.
     */
    private Activity mAct;

    public TBannerAd tBannerAd = null;
    final String mBannerId = "YOUR_BANNER_SLOT_ID";
    TInterstitialAd mTInterstitialAd = null;
    final String mInterstitialId = "YOUR_INTERSTITIAL_SLOT_ID";
    boolean isFirstShow = true;
    /**
     * Container into which the banner listener shows the loaded banner; it is added to the
     * Activity's content hidden and revealed by the timer.
     */
    private TAdView adview;
    private int mAdIndex = 0;

    public static AdManager getInstance() {
        if (mAdManager == null) {
            mAdManager = new AdManager();
        }
        return mAdManager;
    }

    /**
     * The Activity is stored first because both setup helpers construct views and ads from it.
     */
    public void init(Activity act) {

        mAct = act;

        initDownBanner();

        initMobileAds();
    }
    RewardedVideoAd mRewardedVideoAd;
    final String mAppID = "YOUR_ADMOB_APP_ID";
    final String mRewardedAdID = "ca-app-pub-3940256099942544/5224354917";
    /**
     * Initializes Google Mobile Ads, takes the rewarded video instance for the Activity and starts
     * the first load; the listener reloads after each close.
     */
    private void initRewardedAd() {
        MobileAds.initialize(mAct,
                mAppID);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mAct);

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloading here lets the next showReardVideo call find a loaded ad.
                mRewardedVideoAd.loadAd(mRewardedAdID,
                        new AdRequest.Builder().build());
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        mRewardedVideoAd.loadAd(mRewardedAdID,
                new AdRequest.Builder().build());

    }

    /**
     * Runs the isLoaded check and the show on the UI thread and returns true immediately, whether
     * or not an ad was loaded or shown; mRewardedVideoAd must already be set by initRewardedAd.
     */
    public boolean showReardVideo(){
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }
        });

        return true;
    }

    /**
     * Banner setup variant with a fixed 640×100 layout that the timer centers horizontally instead
     * of pinning to the bottom.
     */
    private void initBanner() {

        adview = new TAdView(mAct);

        tBannerAd = new TBannerAd(mAct, mBannerId, 0);
        TAdRequestBody body = new TAdRequestBody.AdRequestBodyBuild()
                .setAllianceListener(new TAdAlliance())
                .addFlag(3)
                .build();
        tBannerAd.setRequestBody(body);
        tBannerAd.loadAd();


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.width = 640;
        layoutParams.height = 100;

        adview.setVisibility(View.GONE);

        // center the banner horizontally once it has had time to load
        TimerTask task = new TimerTask() {
            // Timer tasks run on the Timer's own thread, so the measuring and moving of the view
            // is posted to the UI thread.
            @Override
            public void run() {
                mAct.runOnUiThread(new Runnable() {
                    public void run() {
                        WindowManager wm = (WindowManager) mAct.getSystemService(mAct.WINDOW_SERVICE);
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(outMetrics);

                        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                        adview.measure(widthMeasureSpec, heightMeasureSpec);
                        int height = adview.getMeasuredHeight();
                        int width = adview.getMeasuredWidth();

                        if (width == 0) {
                            width = 640;
                        }
                        // X is half the screen width minus half the view width in integer pixels:
                        // a 1080-pixel screen with the 640 fallback gives 540 - 320 = 220.
                        adview.setX(outMetrics.widthPixels / 2 - width / 2);
                        adview.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        // Each call creates a new Timer whose single task fires once after 10000 ms.
        Timer timer = new Timer();
        timer.schedule(task, 10000);

        mAct.addContentView(adview, layoutParams);
    }

    /**
     * Builds the banner used by init: the TAdView is added hidden to the content, the TBannerAd
     * starts loading with TAdAlliance as its listener, and after ten seconds the view is moved to
     * the screen bottom and shown.
     */
    private void initDownBanner() {
        adview = new TAdView(mAct);

        tBannerAd = new TBannerAd(mAct, mBannerId, 0);
        TAdRequestBody body = new TAdRequestBody.AdRequestBodyBuild()
                .setAllianceListener(new TAdAlliance())
                .addFlag(3)
                .build();
        tBannerAd.setRequestBody(body);
        tBannerAd.loadAd();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mAct.addContentView(adview,layoutParams);
        adview.setVisibility(View.GONE);

        // pin the banner to the bottom of the screen once it has had time to load
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mAct.runOnUiThread(new Runnable() {
                    public void run() {
                        WindowManager wm = (WindowManager) mAct.getSystemService(mAct.WINDOW_SERVICE);
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(outMetrics);

                        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                        // Measuring with UNSPECIFIED specs asks the view for its natural size; if
                        // it still measures 0 high, a height is computed from the screen width
                        // below.
                        adview.measure(widthMeasureSpec, heightMeasureSpec);
                        int height = adview.getMeasuredHeight();
                        int width = adview.getMeasuredWidth();

                        // The fallback height is the screen width × 50 / 320: 1080 pixels gives
                        // 168.75, truncated to 168, so on a 1920-pixel-high screen the view's Y
                        // becomes 1752.
                        float pw = outMetrics.widthPixels;
                        float v = pw / 320.0f;
                        float fw = v * 50;

                        if(height == 0){
                            height = (int)fw;
                        }
                        // Y is the screen height minus the view height, which puts the view's
                        // bottom edge at the display's bottom.
                        adview.setY(outMetrics.heightPixels - height);
                        adview.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 10000);
    }

    /**
     * Creates the interstitial, attaches TInterstitialAdAlliance as its listener and preloads it
     * so showAd can display it later.
     */
    private void initMobileAds() {
        mTInterstitialAd = new TInterstitialAd(mAct,mInterstitialId);
        TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
                .setAllianceListener(new TInterstitialAdAlliance())
                .addFlag(3)
                .showInterstitialAdByApk(true)
                .build();
        mTInterstitialAd.setRequestBody(requestBody);
        mTInterstitialAd.preLoadAd();
    }

    /**
     * Shows the interstitial only when the SDK reports it ready and returns whether show was
     * called; showAd discards that result.
     */
    private boolean showMobileAds() {
        boolean res = false;

        if (mTInterstitialAd.canShow()) {
            mTInterstitialAd.show();
            res = true;
        }
        return res;
    }

    /**
     * Entry point used by MainActivity's handler; nothing is shown if no interstitial is ready.
     */
    public void showAd() {
        showMobileAds();
    }

    private void trackevent(String eventid) {
        Bundle bundle = new Bundle();
        bundle.putString("image_name", eventid);
        bundle.putString("full_text", eventid);
    }

    /**
     * Each ad is destroyed and cleared only if present, but adview is dereferenced directly, so
     * init must have run first.
     */
    public void onDestroy() {
        if (tBannerAd != null) {
            tBannerAd.onDestroy();
            tBannerAd = null;
        }
        adview.removeAllViews();
        adview = null;
        if (mTInterstitialAd != null) {
            mTInterstitialAd.onDestroy();
            mTInterstitialAd = null;
        }
    }

    /**
     * Banner listener: when loading finishes it shows the banner into adview, and it logs the
     * other events.
     */
    private class TAdAlliance extends TAdAllianceListener {
        @Override
        public void onAllianceStart() {
            Log.e("AAA", "onAllianceStart");
        }

        @Override
        public void onAllianceLoad() {
            // tBannerAd is read when the callback fires, so it refers to the most recently created
            // banner; the view it fills may stay GONE until the timer reveals it.
            if (tBannerAd.canShow()) {
                tBannerAd.show(adview);
            }
            LogUtils.d("onAllianceLoad");

        }

        @Override
        public void onAllianceError(TAdErrorCode tAdErrorCode) {
            LogUtils.d("onAllianceError:" + tAdErrorCode);

        }

        @Override
        public void onShow() {
            LogUtils.d("onShow");
        }

        @Override
        public void onClicked() {
            LogUtils.d("onClicked");
        }

        @Override
        public void onClosed() {
            LogUtils.d("onClosed");

        }
    }

    /**
     * Interstitial listener: logs errors, shows and clicks, and preloads a new interstitial
     * whenever one is closed.
     */
    private class TInterstitialAdAlliance extends TAdAllianceListener {
        @Override
        public void onAllianceStart() {
        }

        @Override
        public void onAllianceLoad() {
        }

        @Override
        public void onAllianceError(TAdErrorCode tAdErrorCode) {
            LogUtils.d("onAllianceError:" + tAdErrorCode);
        }

        @Override
        public void onShow() {
            LogUtils.d("onShow");
        }

        @Override
        public void onClicked() {
            LogUtils.d("onClicked");
        }

        @Override
        public void onClosed() {
            // Preloading here keeps an interstitial ready for the next showAd call.
            mTInterstitialAd.preLoadAd();
            LogUtils.d("onClosed");
        }
    }
}
