/*
 * Loads rewarded ads for one slot through the CacheAdLoader flow and supplies the type-specific
 * steps. It builds an ad object by reflection from a network entry, casts loaded ads to
 * BaseRewarded for callbacks and destroys released ones. A cache shared by every instance holds
 * the loaded ads. getBestAd prefers a cached ad for the slot and falls back to the ad already held
 * in bestAd.
 */
package com.zero.mediation.reward;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zero.common.base.BaseRewarded;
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

public class RewardedAdapter extends CacheAdLoader {

	/**
	 * Static, so all RewardedAdapter instances read and write one cache, with entries looked up by
	 * slotId.
	 */
	private static AdCache<BaseRewarded> rewardedCache = new AdCache<>();

	public RewardedAdapter(String slotId, TAdRequestBody requestBody) {
		super(slotId, requestBody);
	}

	@Override
	protected void onAdLoaded(Object ad) {
		fireAllianceLoad((BaseRewarded) ad);
	}

	@Override
	protected void notifyLoaded(@NonNull Object ad, TAdRequestBody requestBody) {
		notifyAllianceResult((BaseRewarded) ad, requestBody);
	}

	@Override
	protected Iad createAd(@NonNull Context context, @NonNull NetWork netWork, @NonNull ResponseBody body, int needNumber) {
		return createRewarded(context, netWork, body, needNumber);
	}

	/**
	 * Notifies the listener on this loader's request body and does nothing when none is set.
	 */
	protected void fireAllianceLoad(BaseRewarded ad) {
		if (requestBody.getAllianceListener() != null){
			requestBody.getAllianceListener().onAllianceLoad();
		}
	}

	@Override
	protected void release(Object ad) {
		destroyRewarded((BaseRewarded) ad);
	}

	@Override
	public Object getBestAd(){
		return fetchCached();
	}

	/**
	 * Changes something only when the ad's own request body carries a ForwardingListener; that
	 * listener then receives the given request body. Any other listener, or a missing ad or body,
	 * leaves everything as it was.
	 */
	protected void notifyAllianceResult(@NonNull BaseRewarded ad, TAdRequestBody requestBody) {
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
	 * Returns null when the network id maps to no source name, when that name has no rewarded
	 * class, or when the class has no public (Context, String, String, TrackInfor) constructor or
	 * that constructor throws; the exception is only printed. The cid goes in as a decimal string,
	 * so cid 12 becomes "12".
	 */
	protected BaseRewarded createRewarded(@NonNull Context context, @NonNull NetWork network, @NonNull ResponseBody body, int needNumber) {
		BaseRewarded rewarded = null;
		// The class key, the source name, is looked up through getClassKeyById and
		// then resolved in the rewarded class map.
		String sourceName = AdSourceRegistry.getClassKeyById(network.getId());
		HashMap<String, Class<?>> rewardedClazzes = AdSourceRegistry.getInstance().getRewardedClasses();
		if (!TextUtils.isEmpty(sourceName)) {
			Class<?> clazz = rewardedClazzes.get(sourceName);
			if (clazz != null) {
				Class<?>[] paramType = {Context.class, String.class, String.class, TrackInfor.class};
				Object[] values = {context, body.getCid() + "", network.getPmid(), BaseMediationAd.createTrackInfor(network, body, slotId)};
				try {
					Constructor<?> constructor = clazz.getConstructor(paramType);
					rewarded = (BaseRewarded) constructor.newInstance(values);
					// Priority, ttl and source id are set after construction because the
					// constructor takes only the four values above.
					rewarded.setPriority(network.getPriority());
					rewarded.setTtl(network.getTtl());
					rewarded.setAdSource(network.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rewarded;
	}

	/**
	 * A cached ad for the slot replaces bestAd, and the old bestAd is destroyed first so only one
	 * ad stays held. With no cached ad, the method returns the current bestAd, which may be null.
	 */
	public BaseRewarded fetchCached() {
		BaseRewarded ad = getAdCache().getCache(slotId);
		if (ad != null) {
			if (bestAd != null) {
				((BaseRewarded) bestAd).destroyAd();
				bestAd = null;
			}
			bestAd = ad;
			notifyAllianceResult(ad, requestBody);
		} else {
			AdLogUtil.Log().e("RewardedCacheHandler", "no ad or all ad is expired");
			ad = (BaseRewarded) bestAd;
		}
		return ad;
	}

	protected void destroyRewarded(BaseRewarded rewarded) {
		if (rewarded != null) {
			rewarded.destroyAd();
		}
	}

	@NonNull
	@Override
	protected AdCache<BaseRewarded> getAdCache() {
		return rewardedCache;
	}
}
