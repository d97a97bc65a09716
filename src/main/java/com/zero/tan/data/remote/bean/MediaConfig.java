/*
 * Holds a deserialized configuration response: status, message, update time, ad flag and nested
 * per-label data. setConfigUpdateTime keeps the value in the field and also writes it to
 * SharedPreferences.
 */
package com.zero.tan.data.remote.bean;

import com.transsion.core.utils.SharedPreferencesUtil;
import com.transsion.json.annotations.TserializedName;

import java.util.List;

public class MediaConfig {
    public int suc;
    public String msg;
    @TserializedName(name = "config_update_time")
    public int configUpdateTime;
    public ConfigDada data;
    @TserializedName(name = "ad_flag")
    public int adFlag;

    /**
     * The int is widened to long and stored under the "config_update_time" key in the "ta_sdk_tan"
     * preferences.
     */
    public void setConfigUpdateTime(int updateTime) {
        configUpdateTime = updateTime;
        SharedPreferencesUtil.getInstance("ta_sdk_tan").putLong("config_update_time", updateTime);
    }

    public static class ConfigDada {
        public List<AdMsg> msg;
        public AdLabelConfig ad_config;
    }

    public static class AdMsg {
        public String other;
        public String tecno;
        public String itel;
        public String infinix;
    }

    public static class AdLabelConfig {

        public int admob;
        public int fan;
        public int self;
    }
}
