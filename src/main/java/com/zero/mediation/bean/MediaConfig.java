/*
 * Plain data holders for the media config reply. ConfigData carries the ads flag, the refetch
 * interval, the silence days, a switch for each source and sensitive words for each brand. Every
 * value is read through a getter, and no field has a setter.
 */
package com.zero.mediation.bean;

/**
 * The media config that MediaConfigSync fetches; the server replies with a ConfigData.
 */
public class MediaConfig {

    /**
     * Nested as static, so it can be created without a MediaConfig instance.
     */
    public static class ConfigData {
        /** 1: ads on, 0: ads off. */
        private int adFlag = 1;
        /** Hours before the config is fetched again. */
        private int offdur;
        private int silenceDays;
        private AdSourceSwitch ad_config;
        private SensitiveWords msg;

        public int getAdFlag() {
            return adFlag;
        }

        public int getOffdur() {
            return offdur;
        }

        public int getSilenceDays() {
            return silenceDays;
        }

        public AdSourceSwitch getAd_config() {
            return ad_config;
        }

        public SensitiveWords getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            // Leaves out ad_config and msg, so logs show only the three numbers.
            return "ConfigData{adFlag=" + adFlag + ", offdur=" + offdur + ", silenceDays=" + silenceDays + '}';
        }
    }

    /** Switch of each ad source. */
    public static class AdSourceSwitch {
        /**
         * Each switch defaults to 0 when unset, unlike adFlag, which starts at 1.
         */
        private int fan;
        private int admob;
        private int tan;
        private int adx;

        public int getFan() {
            return fan;
        }

        public int getAdmob() {
            return admob;
        }

        public int getTan() {
            return tan;
        }

        public int getAdx() {
            return adx;
        }
    }

    /** Sensitive keywords by brand. */
    public static class SensitiveWords {
        /**
         * Each brand's words are held in a single string, which reads as null when unset.
         */
        private String itel;
        private String infinix;
        private String tecno;
        private String other;

        public String getItel() {
            return itel;
        }

        public String getInfinix() {
            return infinix;
        }

        public String getTecno() {
            return tecno;
        }

        public String getOther() {
            return other;
        }
    }
}
