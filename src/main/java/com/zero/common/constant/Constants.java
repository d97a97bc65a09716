/*
 * Defines integer codes for ad sources and ad formats, source-retention IntDef annotations that
 * let lint check int parameters against those codes, and two lookups that turn a code into a
 * display label through a switch. Both lookups fall back to an unknown label, so no int value
 * makes them throw.
 */
package com.zero.common.constant;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    /**
     * Public, static and non-final, so any caller can change it at runtime; it starts out false.
     */
    public static boolean LITE = false;

    /**
     * SOURCE retention means this check exists only at build time; at runtime any int still
     * reaches the switches below. The listed source codes are 1 through 7 and 9.
     */
    @IntDef({AllianceType.TAN, AllianceType.ADMOB, AllianceType.FAN, AllianceType.ADX,
            AllianceType.STARTAPP, AllianceType.CRITEO, AllianceType.MOPUB,
            AllianceType.UNITY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdSourceInt {

    }

    /**
     * @see AdType
     */
    @IntDef({AdType.BANNER, AdType.INTERSTITIAL, AdType.NATIVE, AdType.NATIVE_BANNER,
            AdType.ENTIRETY, AdType.REWARDED, AdType.UNKNOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdTypeInt {

    }

    public interface AllianceType {
        int TAN = 1;
        int ADMOB = 2;
        int FAN = 3;
        int ADX = 4;
        int STARTAPP = 5;
        int CRITEO = 6;
        int MOPUB = 7;
        int UNITY = 9;
    }

    public interface AdType {
        int UNKNOW = -1;
        int BANNER = 1;
        int INTERSTITIAL = 2;
        int NATIVE = 3;
        int NATIVE_BANNER = 4;
        int ENTIRETY = 5;
        int REWARDED = 6;
    }

    /**
     * NATIVE and NATIVE_BANNER share the label Native, so getAdType(3) and getAdType(4) both
     * return it; UNKNOW and any value not listed, such as 0, fall to the default label.
     */
    public static String getAdType(@AdTypeInt int adType) {
        String text;
        switch (adType) {
            case AdType.BANNER:
                text = "Banner";
                break;
            case AdType.INTERSTITIAL:
                text = "Interstitia";
                break;
            case AdType.NATIVE:
            case AdType.NATIVE_BANNER:
                text = "Native";
                break;
            case AdType.REWARDED:
                text = "Rewarded";
                break;
            case AdType.ENTIRETY:
                text = "Entirety";
                break;
            case AdType.UNKNOW:
            default:
                text = "UNKNOW";
                break;
        }
        return text;
    }

    /**
     * Codes outside the listed set, for example 8, take the default branch and yield Unknow.
     */
    public static String getSourceName(@AdSourceInt int sourceType) {
        String text;
        switch (sourceType) {
            case AllianceType.TAN:
                text = "Tan";
                break;
            case AllianceType.ADMOB:
                text = "Admob";
                break;
            case AllianceType.FAN:
                text = "Fan";
                break;
            case AllianceType.ADX:
                text = "Adx";
                break;
            case AllianceType.STARTAPP:
                text = "StartApp";
                break;
            case AllianceType.CRITEO:
                text = "Criteo";
                break;
            case AllianceType.MOPUB:
                text = "Mopub";
                break;
            case AllianceType.UNITY:
                text = "Unity";
                break;
            default:
                text = "Unknow";
                break;
        }
        return text;
    }

}
