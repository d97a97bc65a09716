/*
 * Holds the names shared by the tracking code: three int group ids that Athena events are filed
 * under, the action names sent to Athena, the distinct names sent to the app hook, and the field
 * keys used in both TrackData and Bundle payloads.
 */
package com.zero.common.event;

/**
 * Each tid is passed both to AthenaAnalytics.getInstance and to its track call, so it picks the
 * instance as well as labelling the event.
 */
public class TrackConstants {
    //配置事件
    public static final int AD_CONFIG = 10310002;
    //广告池事件
    public static final int AD_POOL = 10310001;
    //广告网络事件
    public static final int AD_NETWORK = 10310003;

    /**
     * Several actions share a value: req is used for config, pool and network requests, and result
     * for config and pool results, so only the tid tells them apart.
     */
    public interface TrackEvent {
        String REQUEST_CONFIG = "req";
        String REQUEST_CONFIG_RESULT = "result";
        String USE_AD = "use";
        String REQUEST_AD_POOL = "req";
        String REQUEST_AD_POOL_RESULT = "result";
        String REQUEST_NETWORK_SLOT = "req_all";
        String REQUEST_NETWORK_SLOT_RESPONSE = "req_all_result";
        String NETWORK_REQUEST = "req";
        String NETWORK_AD_LOADED = "loaded";
        String NETWORK_AD_IMP = "imp";
        String NETWORK_AD_CLICK = "click";
        String NETWORK_NATIVE_VIDEO_PLAY = "splay";
        String AD_POOL_EXPIRED = "expired";
        String AD_POOL_FILL = "fill";
        String CANCEL_REQUEST = "cancel";
        String REQUEST_SSP_SERVER = "reqssp";
        String REQUEST_SSP_SERVER_RESPONSE = "ssp_result";
        String NETWORK_AD_REWARDED = "rewarded";
    }

    /**
     * Every value here is distinct, which matters because the hook receives no tid and must tell
     * events apart by name alone.
     */
    public interface CustomTrackEvent {
        String REQUEST_CONFIG = "ssp_config_req";
        String REQUEST_CONFIG_RESULT = "ssp_config_result";
        String REQUEST_AD_POOL = "ssp_req";
        String REQUEST_AD_POOL_RESULT = "ssp_result";
        String REQUEST_NETWORK_SLOT = "spp_req_all";
        String REQUEST_NETWORK_SLOT_RESPONSE = "ssp_req_all_result";
        String NETWORK_REQUEST = "ssp_network_req";
        String NETWORK_AD_LOADED = "ssp_network_loaded";
        String NETWORK_AD_IMP = "ssp_network_imp";
        String NETWORK_AD_CLICK = "ssp_network_click";
        String AD_POOL_EXPIRED = "ssp_expired";
        String AD_POOL_FILL = "ssp_fill";
        String CANCEL_REQUEST = "ssp_cancel";
        String USE_AD = "ssp_use";
        String REQUEST_SSP_SERVER = "ssp_config_reqssp";
    }


    /**
     * The same keys are used in TrackData and in hook Bundles, so changing one renames that field
     * in both outputs.
     */
    public interface TrackField {
        String CID = "cid";
        String SID = "sid";
        String AID = "aid";
        String TK = "tk";
        String AD_TYPE = "ad_type";
        String SDK_VERSION = "sdk_v";
        String APP_VERSION = "app_v";
        String NET_TYPE = "net_type";
        String CODE = "code";
        String CCODE = "ccode";
        String NW = "nw";
        String PMID = "pmid";
        String RID = "rid";
        String COST = "cost";
    }

}
