/*
 * Turns parsed ad responses into TaNativeInfo display objects and opens an ad's click target, then
 * reports which route was taken. startActivity tries the ad's deep link first. Failing that, a
 * splash ad with an http(s) landing URL opens the in-app TAdExposureActivity. Any other landing
 * URL opens in Chrome when it is installed, with the system browser as fallback. Each route
 * reports itself to AthenaTracker through trackLanding with a matching open type. The browser
 * helpers add FLAG_ACTIVITY_NEW_TASK only when the caller passed the application context, and the
 * drawable helpers read pixel sizes, clamping non-positive values to zero.
 */
package com.zero.adx.ad.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.data.TrackData;
import com.zero.adx.data.bean.response.AdBean;
import com.zero.adx.data.bean.response.NativeBean;
import com.zero.ta.common.activity.TAdExposureActivity;
import com.zero.ta.common.adapter.data.IAdBean;
import com.zero.ta.common.athena.AthenaConstants;
import com.zero.ta.common.athena.AthenaTracker;
import com.zero.ta.common.bean.TaNativeInfo;
import com.zero.ta.common.util.AdLogUtil;
import com.zero.common.utils.PackageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台工具类
 */
public class PlatformUtil {
    /**
     * 将广告对象转换为TaNativeInfo
     *
     * @param bean 广告对象
     */
    private static TaNativeInfo convertToNativeInfo(AdBean bean) {
        // The info object is created outside the try, but it is returned only from the success
        // branch; every other exit yields null.
        TaNativeInfo info = new TaNativeInfo();
        try {
            // A null bean or null nativeBean skips the block and reaches the final return null,
            // the same result as a caught exception, so callers must treat null as "skip this ad".
            if (bean != null && bean.nativeBean != null) {
                info.setSequenceId(String.valueOf(bean.id));
                info.setVer(bean.nativeBean.ver);
                info.setBrand(bean.nativeBean.brand);
                info.setCtatext(bean.nativeBean.ctatext);
                info.setDisplay(bean.nativeBean.display);
                info.setDownloads(bean.nativeBean.download);
                info.setLikes(bean.nativeBean.likes);
                info.setDescription(bean.nativeBean.desc);
                info.setTitle(bean.nativeBean.title);
                info.setPrice(bean.nativeBean.price);
                info.setRating(bean.nativeBean.rating);
                info.setSaleprice(bean.nativeBean.saleprice);
                info.setSponsor(bean.nativeBean.sponsor);
                info.setPkgs(bean.bundle);
                TaNativeInfo.Image imageBean = new TaNativeInfo.Image();
                // A video with a non-empty url takes precedence: the main image takes the video's
                // cover URL and the video's width and height. mime is set to 3 only on this
                // branch.
                if (bean.nativeBean.getVideo() != null && !TextUtils.isEmpty(bean.nativeBean.getVideo().url)) {
                    NativeBean.Video video = bean.nativeBean.getVideo();
                    imageBean.setH(video.h);
                    imageBean.setW(video.w);
                    imageBean.setImgUrl(video.cover_url);
                    imageBean.mime = 3;
                } else {
                    // A missing static image gives width 0, height 0 and an empty URL rather than
                    // leaving the image unset, so consumers always get a non-null Image object.
                    imageBean.setH(bean.nativeBean.image == null ? 0 : bean.nativeBean.image.h);
                    imageBean.setW(bean.nativeBean.image == null ? 0 : bean.nativeBean.image.w);
                    imageBean.setImgUrl(bean.nativeBean.image == null ? "" : bean.nativeBean.image.img);
                }
                info.setImage(imageBean);
                TaNativeInfo.Image iconBean = new TaNativeInfo.Image();
                // The icon follows the same defaults as the main image: 0 for sizes and an empty
                // URL when the icon is absent.
                iconBean.setH(bean.nativeBean.icon == null ? 0 : bean.nativeBean.icon.h);
                iconBean.setW(bean.nativeBean.icon == null ? 0 : bean.nativeBean.icon.w);
                iconBean.setImgUrl(bean.nativeBean.icon == null ? "" : bean.nativeBean.icon.img);
                info.setIconImage(iconBean);
                // Both AdChoices fields fall back to an empty string when adchoice is absent.
                info.acImageUrl = bean.nativeBean.adchoice == null ? "" : bean.nativeBean.adchoice.imgurl;
                info.acClickUrl = bean.nativeBean.adchoice == null ? "" : bean.nativeBean.adchoice.clickurl;
                return info;
            }
        } catch (Exception e) {
            AdLogUtil.ADX.e(Log.getStackTraceString(e));
            return null;
        }
        return null;
    }

    /**
     * 将json广告数据结构转换为TANativeInfo数据结构
     *
     * @param adBeans json广告数据结构
     */
    public static List<TaNativeInfo> getTadNativeInfoList(
            List<AdBean> adBeans) {
        // Beans that convert to null are dropped, so the result can be shorter than the input; an
        // empty input gives an empty list, and a null input throws at the for loop.
        List<TaNativeInfo> infos = new ArrayList<TaNativeInfo>();
        for (AdBean adBean : adBeans) {
            TaNativeInfo info = convertToNativeInfo(adBean);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * 上报落地页跳转
     */
    private static void trackLanding(IAdBean adItem, int ad_type,
                                     String landing_page, int step) {
        // pmid is read only when the item is an AdBean; any other IAdBean implementation reports
        // an empty string.
        TrackData trackData = AthenaTracker.getAthenaBaseKey(
                (adItem != null && adItem instanceof AdBean) ? ((AdBean) adItem).pmid : "",
                adItem.rid(), ad_type,
                "4.3.0.25",
                "landing");
        trackData.add("url", landing_page);
        trackData.add("during", 0);
        trackData.add("open_type", step);
        trackData.add("land_url", "");
        AthenaTracker.track(AthenaConstants.DATA_SOURCE_NET, "landing", trackData);
    }

    public static void startActivity(Context context, IAdBean adItem, int ad_type,
                                     String landingUrl) {
        if (context == null) {
            AdLogUtil.TAN.e("context is null");
            return;
        }
        // True only when the caller passed the application context. Starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the web and browser paths add that
        // flag only in this case.
        boolean app_context = context == context.getApplicationContext();

        if (adItem == null) {
            AdLogUtil.TAN.e("adItem is null");
            return;
        }

        // A non-empty landingUrl argument overrides the ad's own landing page; an empty or null
        // one falls back to it.
        if (TextUtils.isEmpty(landingUrl)) {
            landingUrl = adItem.landingPage();
        }

        AdLogUtil.TAN.e("landing url is : " + landingUrl);

        //启动深度链接逻辑
        boolean start_deeplink_ok = false;
        if (!TextUtils.isEmpty(adItem.deepLink())) {
            String deepLink = adItem.deepLink();
            Intent browser_intent = new Intent();
            browser_intent.setAction(Intent.ACTION_VIEW);
            browser_intent.setData(Uri.parse(deepLink));
            // The deep-link intent always gets NEW_TASK, whatever kind of context was passed.
            browser_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            // The deep link is launched only when at least one activity matches and a default
            // handler resolves. Otherwise, or if the launch throws, control falls through to the
            // landing-URL routes below.
            if (packageManager.queryIntentActivities(browser_intent, 0).size() > 0
                    && packageManager.resolveActivity(browser_intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    AdLogUtil.TAN.e("start deeplink by :" + adItem.deepLink());
                    context.startActivity(browser_intent);
                    start_deeplink_ok = true;
                } catch (Exception e) {
                    AdLogUtil.ADX.e(Log.getStackTraceString(e));
                }
                // The method returns only after a successful launch, so a deep link that throws
                // still lets the landing page open.
                if (start_deeplink_ok) {
                    trackLanding(adItem, ad_type, adItem.deepLink(), AthenaConstants.LandingOpenType.DEEPLINK);
                    return;
                }
            }
        }

        // Only splash ads use the in-app page. startsWith("http") accepts both http and https
        // URLs; a splash ad with a non-web URL goes to the browser branch instead.
        if (ad_type == AdType.SPLASH && !TextUtils.isEmpty(landingUrl) && (landingUrl.startsWith("http") || landingUrl.startsWith("https://"))) {
            Intent intent = new Intent(context, TAdExposureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", landingUrl);
            bundle.putInt("adType", ad_type);
            intent.putExtras(bundle);
            if (app_context) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            trackLanding(adItem, ad_type, landingUrl, AthenaConstants.LandingOpenType.WEBVIEW);
        } else if (!TextUtils.isEmpty(landingUrl)) {
            // Chrome is tried only when its package is installed. A false result from
            // startChromeBrowser means the launch threw, and the system browser is used instead.
            if (PackageUtil.checkApkExist(context, "com.android.chrome", 0)) {
                AdLogUtil.ADX.d("Start page with Chrome Browser");
                if (!startChromeBrowser(context, landingUrl, app_context)) {
                    AdLogUtil.ADX.d("Start page with Chrome Browser failed,Start default Browser.");
                    startSystemBrowser(context, landingUrl, app_context);
                    trackLanding(adItem, ad_type, landingUrl, AthenaConstants.LandingOpenType.DEFAULT_BROWSER);
                } else {
                    trackLanding(adItem, ad_type, landingUrl, AthenaConstants.LandingOpenType.CHROME);
                }
            } else {
                AdLogUtil.ADX.d("Start page with default Browser");
                startSystemBrowser(context, landingUrl, app_context);
                trackLanding(adItem, ad_type, landingUrl, AthenaConstants.LandingOpenType.DEFAULT_BROWSER);
            }
        } else {
            // Nothing is tracked on this branch, because no page was opened.
            AdLogUtil.ADX.e("Both deeplink and landing page is null");
        }
    }


    /**
     * Always passes true for app_context, so NEW_TASK is always set. Chrome is tried without an
     * install check, and its failure is the only trigger for the fallback. Nothing is tracked
     * here.
     */
    public static void startPageByBrowser(Context context, String url) {
        if (!startChromeBrowser(context, url, true)) {
            AdLogUtil.ADX.d("Start page with Chrome Browser failed,Start default Browser.");
            startSystemBrowser(context, url, true);
        }
    }

    private static void startSystemBrowser(Context context, String url,
                                           boolean app_context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (app_context) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Launch failures, such as having no activity for the URL, are logged and swallowed,
            // so the caller gets no signal.
            AdLogUtil.ADX.e(e.getLocalizedMessage());
        }
    }

    private static boolean startChromeBrowser(Context context, String url,
                                              boolean app_context) {
        // Stays true unless startActivity throws; an uninstalled or disabled Chrome makes the
        // launch throw and returns false.
        boolean result = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.android.chrome");
            if (app_context) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    // 去掉固定的12个字符前缀
    public static String getRealUrl(String url) {
        // A null or empty url returns an empty string. Any other url must be at least 12
        // characters long for substring to succeed.
        return !TextUtils.isEmpty(url) ? url.substring(12) : "";
    }

    /**
     * dValue is the fallback width, returned only for a null drawable or a BitmapDrawable without
     * a bitmap.
     */
    public static int getDrawableWidth(Drawable drawable, int dValue) {
        if (drawable == null)
            return dValue;
        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                // A bitmap with zero or negative width returns 0, not the fallback.
                dValue = ((BitmapDrawable) drawable).getBitmap().getWidth();
                AdLogUtil.ADX.d("BitmapDrawable width:=" + dValue);
                if (dValue > 0) {
                    return dValue;
                } else {
                    return 0;
                }
            }
        } else if (drawable instanceof Drawable) {
            // Drawables without an intrinsic size report -1, for example a ColorDrawable, so they
            // return 0 rather than the fallback.
            dValue = drawable.getIntrinsicWidth();
            AdLogUtil.ADX.d("Drawable width:=" + dValue);
            if (dValue > 0) {
                return dValue;
            } else {
                return 0;
            }
        }
        return dValue;
    }

    /**
     * Mirrors getDrawableWidth for height: the fallback is used only for a null drawable or a
     * bitmap-less BitmapDrawable, and non-positive sizes become 0.
     */
    public static int getDrawableHeight(Drawable drawable, int dValue) {
        if (drawable == null) {
            return dValue;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                dValue = bitmap.getHeight();
                AdLogUtil.ADX.d("BitmapDrawable height:=" + dValue);
                if (dValue > 0) {
                    return dValue;
                } else {
                    return 0;
                }
            }
        } else if (drawable instanceof Drawable) {
            dValue = drawable.getIntrinsicHeight();
            AdLogUtil.ADX.d("Drawable height:=" + dValue);
            if (dValue > 0) {
                return dValue;
            } else {
                return 0;
            }
        }
        return dValue;
    }

}
