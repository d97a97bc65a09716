/*
 * Builds analytics events from TrackInfor records and sends them two ways. Each log method copies
 * a fixed subset of TrackInfor fields into a new TrackData and sends it through a fresh
 * AthenaEventTrack, under a TrackEvent action and one of the TrackConstants group ids. It may then
 * pass a smaller Bundle to the CustomEventTrack hook. The hook lives in one shared field set by
 * setCustomEventTrack; while it is null, only Athena receives events. Some methods forward to the
 * hook only when the record's code is 0, while others forward on every call or never.
 */
package com.zero.common.event;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.transsion.athena.data.TrackData;
import com.zero.common.bean.TrackInfor;
import com.zero.common.event.TrackConstants.CustomTrackEvent;
import com.zero.common.event.TrackConstants.TrackEvent;
import com.zero.common.event.TrackConstants.TrackField;

public class EventTrack {

    private String TAG = "EventTrack";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static EventTrack eventTrack;
    /**
     * Optional app hook; it is null until setCustomEventTrack is called, and every path that uses
     * it checks for null first.
     */
    private CustomEventTrack customEventTrack;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check inside the lock stops two threads that both saw null from each creating one.
     */
    public static EventTrack getInstance() {
        if (eventTrack == null) {
            synchronized (EventTrack.class) {
                if (eventTrack == null) {
                    eventTrack = new EventTrack();
                }
            }
        }

        return eventTrack;
    }

    /**
     * Sends a Bundle holding only the sid string under the sid key, so it suits events where the
     * hook needs no other field. With no hook set it does nothing, so callers can invoke it
     * without their own check.
     */
    private void trackCustomEvent(String action, String sid) {
        if (customEventTrack != null) {
            Bundle bundle = new Bundle();
            bundle.putString(TrackField.SID, sid);
            customEventTrack.track(action, bundle);
        }
    }

    /*****
     * ssp_config_req
     * @param trackInfor
     */
    public void logEventConfigReq(@NonNull TrackInfor trackInfor) {
        // The null check stays despite @NonNull, which is only a lint hint; a null record is
        // dropped silently instead of throwing. The action req is shared with pool and network
        // requests, so the AD_CONFIG tid is what separates this event in Athena.
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            eventTrack.logEvent(TrackEvent.REQUEST_CONFIG, trackData, TrackConstants.AD_CONFIG);
            // Forwarded to the hook on every call, with no code check.
            trackCustomEvent(CustomTrackEvent.REQUEST_CONFIG, trackInfor.getSid());
        }
    }

    /*****
     * ssp_config_result
     * @param trackInfor
     */
    public void logEventConfigResponse(@NonNull TrackInfor trackInfor) {
        // Adds cid, ccode and code to the request fields; the Athena event is sent for every
        // outcome.
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.CCODE, trackInfor.getCcode());
            trackData.add(TrackField.CODE, trackInfor.getCode());
            eventTrack.logEvent(TrackEvent.REQUEST_CONFIG_RESULT, trackData, TrackConstants.AD_CONFIG);

            // Only a success code reaches the hook: code 0 forwards ssp_config_result with the
            // sid, while any other code, say 3, is recorded in Athena alone.
            if (trackInfor.getCode() == 0) {
                trackCustomEvent(CustomTrackEvent.REQUEST_CONFIG_RESULT, trackInfor.getSid());
            }
        }
    }

    /***********广告池************/
    public void logEventLoadAd(@NonNull TrackInfor trackInfor) {
        // Unlike the config request, this request event carries a code and is sent to Athena under
        // the AD_POOL tid.
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.CODE, trackInfor.getCode());
            eventTrack.logEvent(TrackEvent.REQUEST_AD_POOL, trackData, TrackConstants.AD_POOL);
            // The hook hears of the pool request only when code is 0.
            if (trackInfor.getCode() == 0) {
                trackCustomEvent(CustomTrackEvent.REQUEST_AD_POOL, trackInfor.getSid());
            }
        }
    }

    /**
     * Pool result: Athena gets every outcome with its cost, while the hook again hears only of
     * code 0.
     */
    public void logEventLoadAdResponse(@NonNull TrackInfor trackInfor) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.CODE, trackInfor.getCode());
            // getCost() must return non-null here, since longValue() is called on it directly; the
            // value is logged as a long under the cost key.
            trackData.add(TrackField.COST, trackInfor.getCost().longValue());
            eventTrack.logEvent(TrackEvent.REQUEST_AD_POOL_RESULT, trackData, TrackConstants.AD_POOL);
            if (trackInfor.getCode() == 0) {
                trackCustomEvent(CustomTrackEvent.REQUEST_AD_POOL_RESULT, trackInfor.getSid());
            }
        }
    }

    /**
     * Sends the use action to Athena under AD_POOL only; the hook is not called, and the record's
     * code is not included.
     */
    public void logEventUseAd(@NonNull TrackInfor trackInfor) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            eventTrack.logEvent(TrackEvent.USE_AD, trackData, TrackConstants.AD_POOL);
        }
    }

    /**
     * Adds nw and pmid to the common fields and sends the expired action to Athena only.
     */
    public void logEventAdExpired(@NonNull TrackInfor trackInfor) {
        if (null != trackInfor) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.NW, trackInfor.getNwId());
            trackData.add(TrackField.PMID, trackInfor.getNwpid());
            eventTrack.logEvent(TrackEvent.AD_POOL_EXPIRED, trackData, TrackConstants.AD_POOL);
        }
    }

    /**
     * Carries nw and pmid like the expired event, but also forwards the sid to the hook on every
     * call, without a code check.
     */
    public void logEventAdPoolFill(@NonNull TrackInfor trackInfor) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.NW, trackInfor.getNwId());
            trackData.add(TrackField.PMID, trackInfor.getNwpid());
            eventTrack.logEvent(TrackEvent.AD_POOL_FILL, trackData, TrackConstants.AD_POOL);
            trackCustomEvent(CustomTrackEvent.AD_POOL_FILL, trackInfor.getSid());
        }
    }

/****************广告网络**************/

    public void logEventReqAll(@NonNull TrackInfor trackInfor) {
        // This event carries no sid, cid or ad type, only the aid plus app, SDK and network
        // details. trackCustomEvent cannot be used here because it sends only a sid, so the Bundle
        // is built inline with aid stored as an int.
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            eventTrack.logEvent(TrackEvent.REQUEST_NETWORK_SLOT, trackData, TrackConstants.AD_POOL);
            if (customEventTrack != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(TrackField.AID, trackInfor.getAid());
                customEventTrack.track(CustomTrackEvent.REQUEST_NETWORK_SLOT, bundle);
            }
        }
    }

    public void logEventReqAllResponse(@NonNull TrackInfor trackInfor) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.CODE, trackInfor.getCode());
            eventTrack.logEvent(TrackEvent.REQUEST_NETWORK_SLOT_RESPONSE, trackData, TrackConstants.AD_POOL);
            // The response Bundle holds both aid and code and is forwarded whatever the code is,
            // unlike the pool and network results, which forward only code 0.
            if (customEventTrack != null) {
                Bundle bundle = new Bundle();
                bundle.putInt(TrackField.AID, trackInfor.getAid());
                bundle.putInt(TrackField.CODE, trackInfor.getCode());
                customEventTrack.track(CustomTrackEvent.REQUEST_NETWORK_SLOT_RESPONSE, bundle);
            }
        }
    }


    /**
     * Network request sent under the AD_NETWORK tid; the hook Bundle carries the sid as a string
     * and the network id as an int under nw.
     */
    public void logEventNetworkReq(@NonNull TrackInfor trackInfor) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.NW, trackInfor.getNwId());
            trackData.add(TrackField.PMID, trackInfor.getNwpid());
            eventTrack.logEvent(TrackEvent.NETWORK_REQUEST, trackData, TrackConstants.AD_NETWORK);
            if (customEventTrack != null) {
                Bundle bundle = new Bundle();
                bundle.putString(TrackField.SID, trackInfor.getSid());
                bundle.putInt(TrackField.NW, trackInfor.getNwId());
                customEventTrack.track(CustomTrackEvent.NETWORK_REQUEST, bundle);
            }
        }
    }

    /**
     * Athena always gets the loaded event, with code and cost; getCost() must be non-null because
     * longValue() is called on it.
     */
    public void logEventNetworkFill(@NonNull TrackInfor trackInfor) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.NW, trackInfor.getNwId());
            trackData.add(TrackField.PMID, trackInfor.getNwpid());
            trackData.add(TrackField.CODE, trackInfor.getCode());
            trackData.add(TrackField.COST, trackInfor.getCost().longValue());
            eventTrack.logEvent(TrackEvent.NETWORK_AD_LOADED, trackData, TrackConstants.AD_NETWORK);
            if (customEventTrack != null) {
                // Only code 0 is forwarded to the hook, so a failed network load is seen in Athena
                // alone.
                if (trackInfor.getCode() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString(TrackField.SID, trackInfor.getSid());
                    bundle.putInt(TrackField.NW, trackInfor.getNwId());
                    customEventTrack.track(CustomTrackEvent.NETWORK_AD_LOADED, bundle);
                }
            }
        }
    }

    /**
     * Impression: same fields as the network request, and the hook is called on every call with
     * sid and nw.
     */
    public void logEventNetworkImp(@NonNull TrackInfor trackInfor) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.NW, trackInfor.getNwId());
            trackData.add(TrackField.PMID, trackInfor.getNwpid());
            eventTrack.logEvent(TrackEvent.NETWORK_AD_IMP, trackData, TrackConstants.AD_NETWORK);

            if (customEventTrack != null) {
                Bundle bundle = new Bundle();
                bundle.putString(TrackField.SID, trackInfor.getSid());
                bundle.putInt(TrackField.NW, trackInfor.getNwId());
                customEventTrack.track(CustomTrackEvent.NETWORK_AD_IMP, bundle);
            }
        }
    }

    /**
     * Click event, built exactly like the impression but under the click action.
     */
    public void logEventNetworkClick(@NonNull TrackInfor trackInfor) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.NW, trackInfor.getNwId());
            trackData.add(TrackField.PMID, trackInfor.getNwpid());
            eventTrack.logEvent(TrackEvent.NETWORK_AD_CLICK, trackData, TrackConstants.AD_NETWORK);

            if (customEventTrack != null) {
                Bundle bundle = new Bundle();
                bundle.putString(TrackField.SID, trackInfor.getSid());
                bundle.putInt(TrackField.NW, trackInfor.getNwId());
                customEventTrack.track(CustomTrackEvent.NETWORK_AD_CLICK, bundle);
            }
        }
    }

    /**
     * rid comes from the caller, not from TrackInfor, and is added after the common fields; this
     * event goes to Athena only.
     */
    public void logNativeVideoPlay(@NonNull TrackInfor trackInfor, String rid) {
        if (trackInfor != null) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.NW, trackInfor.getNwId());
            trackData.add(TrackField.PMID, trackInfor.getNwpid());
            trackData.add(TrackField.RID, rid);
            eventTrack.logEvent(TrackEvent.NETWORK_NATIVE_VIDEO_PLAY, trackData, TrackConstants.AD_NETWORK);
        }
    }

    public void logRewardedImpl(TrackInfor trackInfor) {
        if (null != trackInfor) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.CCODE, trackInfor.getCcode());
            trackData.add(TrackField.CODE, trackInfor.getCode());
            eventTrack.logEvent(TrackEvent.NETWORK_AD_REWARDED, trackData, TrackConstants.AD_NETWORK);
        }
    }


    /**
     * Sent under the AD_POOL tid, not AD_NETWORK, and forwarded to the hook with the sid on every
     * call.
     */
    public void logEventRequestSSPServer(@NonNull TrackInfor trackInfor) {
        if (null != trackInfor) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            eventTrack.logEvent(TrackEvent.REQUEST_SSP_SERVER, trackData, TrackConstants.AD_POOL);
            trackCustomEvent(CustomTrackEvent.REQUEST_SSP_SERVER, trackInfor.getSid());
        }
    }

    /**
     * Athena only, with code and cost; as elsewhere, getCost() must be non-null for longValue() to
     * succeed.
     */
    public void logEventRequestSSPServerResult(@NonNull TrackInfor trackInfor) {
        if (null != trackInfor) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.CID, trackInfor.getCid());
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            trackData.add(TrackField.CODE, trackInfor.getCode());
            trackData.add(TrackField.COST, trackInfor.getCost().longValue());
            eventTrack.logEvent(TrackEvent.REQUEST_SSP_SERVER_RESPONSE, trackData, TrackConstants.AD_POOL);
        }
    }

    /**
     * Cancel event under AD_POOL, with the same fields as the SSP request.
     */
    public void logEventCancelReq(@NonNull TrackInfor trackInfor) {
        if (null != trackInfor) {
            ITrack eventTrack = new AthenaEventTrack();
            TrackData trackData = new TrackData();
            trackData.add(TrackField.SID, trackInfor.getSid());
            trackData.add(TrackField.AID, trackInfor.getAid());
            trackData.add(TrackField.TK, trackInfor.getTk());
            trackData.add(TrackField.AD_TYPE, trackInfor.getAdt());
            trackData.add(TrackField.SDK_VERSION, trackInfor.getSdkv());
            trackData.add(TrackField.APP_VERSION, trackInfor.getAppv());
            trackData.add(TrackField.NET_TYPE, trackInfor.getNetType());
            eventTrack.logEvent(TrackEvent.CANCEL_REQUEST, trackData, TrackConstants.AD_POOL);
            // The outer hook check matches the one inside trackCustomEvent, so with no hook
            // nothing is built.
            if (customEventTrack != null) {
                trackCustomEvent(CustomTrackEvent.CANCEL_REQUEST, trackInfor.getSid());
            }
        }
    }

    /**
     * Passes a caller-built TrackData straight to Athena with any action and tid. Null data is
     * dropped here, and the enableAlthena switch still applies inside AthenaEventTrack.
     */
    public void logEventCustom(String action, TrackData trackData, int tid) {
        if (null != trackData) {
            ITrack eventTrack = new AthenaEventTrack();
            eventTrack.logEvent(action, trackData, tid);
        }
    }

    /*****自定义事件********/

    public void setCustomEventTrack(CustomEventTrack customEventTrack) {
        // Replaces any earlier hook; passing null turns forwarding off for all later calls.
        this.customEventTrack = customEventTrack;
    }

    /**
     * Receives a CustomTrackEvent name and a Bundle whose keys are TrackField names. Depending on
     * the event, the Bundle holds sid, aid, nw or code, and it never carries a tid.
     */
    public interface CustomEventTrack {
        void track(String action, Bundle bundle);
    }

}
