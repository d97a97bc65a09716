/*
 * Loads splash ads for one slot by filling in the type-specific hooks of CacheAdLoader. createAd
 * reaches a reflective builder that maps a network id to a registered splash class and calls its
 * four-argument constructor. Loaded ads are cast to BaseSplash for the listener callbacks, and
 * released ones are destroyed. All instances share one static cache, which getBestAd reads before
 * falling back to the ad held in bestAd.
 */
package com.zero.mediation.splash;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.common.base.BaseSplash;
import com.zero.common.bean.TAdRequestBody;
import com.zero.common.bean.TrackInfor;
import com.zero.common.interfacz.Iad;
import com.zero.common.interfacz.TAdAllianceListener;
import com.zero.common.utils.AdLogUtil;
import com.zero.mediation.ad.BaseMediationAd;
import com.zero.mediation.bean.AdCache;
import com.zero.mediation.bean.NetWork;
import com.zero.mediation.bean.ResponseBody;
import com.zero.mediation.loader.BaseAdLoader;
import com.zero.mediation.loader.CacheAdLoader;
import com.zero.mediation.util.AdSourceRegistry;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class SplashAdapter extends CacheAdLoader {

	/**
	 * Static, so every SplashAdapter shares this cache, and lookups are split only by slotId.
	 */
	private static AdCache<BaseSplash> splashCache = new AdCache<>();

	public SplashAdapter(String slotId, TAdRequestBody requestBody) {
		super(slotId, requestBody);
	}

	@Override
	protected void onAdLoaded(Object ad) {
		fireAllianceLoad((BaseSplash) ad);
	}

	@Override
	protected void notifyLoaded(@NonNull Object ad, TAdRequestBody requestBody) {
		notifyAllianceResult((BaseSplash) ad, requestBody);
	}

	@Override
	protected Iad createAd(@NonNull Context context, @NonNull NetWork netWork, @NonNull ResponseBody body, int needNumber) {
		return createSplash(context, netWork, body, needNumber);
	}

	/**
	 * Calls onAllianceLoad on this loader's own request body listener, if there is one.
	 */
	protected void fireAllianceLoad(BaseSplash ad) {
		if (requestBody.getAllianceListener() != null){
			requestBody.getAllianceListener().onAllianceLoad();
		}
	}

	@Override
	protected void release(Object ad) {
		destroySplash((BaseSplash) ad);
	}

	@Override
	public Object getBestAd(){
		return fetchCached();
	}

	/**
	 * Points the ad's ForwardingListener, when its request body has one, at the given request
	 * body; other listener types are left alone.
	 */
	protected void notifyAllianceResult(@NonNull BaseSplash ad, TAdRequestBody requestBody) {
		if (ad != null) {
			final TAdRequestBody tAdRequestBody = ad.getRequestBody();
			if (tAdRequestBody != null) {
				TAdAllianceListener listener = tAdRequestBody.getAllianceListener();
				if (listener != null && (listener instanceof BaseAdLoader.ForwardingListener)) {
					((BaseAdLoader.ForwardingListener) listener).setBody(requestBody);
				}
			}
		}
	}


	/**
	 * Swapping in a cached ad destroys the previous bestAd before replacing it, then redirects the
	 * new ad's listener. When the cache has nothing for the slot, the method logs this and returns
	 * bestAd unchanged, possibly null.
	 */
	public BaseSplash fetchCached() {
		BaseSplash ad = getAdCache().getCache(slotId);
		if (ad != null) {
			if (bestAd != null) {
				((BaseSplash) bestAd).destroyAd();
				bestAd = null;
			}
			bestAd = ad;
			notifyAllianceResult(ad, requestBody);
		} else {
			AdLogUtil.Log().e("SplashCacheHandler", "no ad or all ad is expired");
			ad = (BaseSplash) bestAd;
		}
		return ad;
	}

	/**
	 * The count is ignored; every network slot is built the same way.
	 */
	protected BaseSplash createSplash(@NonNull Context context, @NonNull NetWork network, @NonNull ResponseBody body, int needNumber) {
		return createSplashInstance(context, network, body);
	}

	/**
	 * Returns null when the id has no source name, the name has no splash class, or reflection
	 * fails. Unlike the rewarded builder, a failure is logged through AdLogUtil rather than
	 * printed.
	 */
	private BaseSplash createSplashInstance(@NonNull Context context, @NonNull NetWork network, @NonNull ResponseBody body) {
		BaseSplash splash = null;
		String sourceName = AdSourceRegistry.getClassKeyById(network.getId());
		HashMap<String, Class<?>> splashClazz = AdSourceRegistry.getInstance().getSplashClasses();
		if (!TextUtils.isEmpty(sourceName)) {
			Class<?> clazz = splashClazz.get(sourceName);
			if (clazz != null) {
				Class<?>[] paramType = {Context.class, String.class, String.class, TrackInfor.class};
				// The cid is passed as a string, for example 7 becomes "7", and the track info is
				// built from the network entry, the body and this slot.
				Object[] values = {context, body.getCid() + "", network.getPmid(), BaseMediationAd.createTrackInfor(network, body, slotId)};
				try {
					Constructor<?> constructor = clazz.getConstructor(paramType);
					splash = (BaseSplash) constructor.newInstance(values);
					splash.setPriority(network.getPriority());
					splash.setTtl(network.getTtl());
					splash.setAdSource(network.getId());
				} catch (Exception e) {
					AdLogUtil.Log().e("SplashAdapter", "newInstance exception:" + e);
				}
			}
		}
		return splash;
	}

	/**
	 * Null is accepted and ignored, so release can be called with an ad that was never built.
	 */
	protected void destroySplash(BaseSplash splash) {
		if (splash != null) {
			splash.destroyAd();
		}
	}

	@NonNull
	@Override
	protected AdCache<BaseSplash> getAdCache() {
		return splashCache;
	}
}
