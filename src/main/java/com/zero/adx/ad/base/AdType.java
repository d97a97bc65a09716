/*
 * Numeric ad kinds used to create ads. The adt codes sent to the server come from AdxBaseAd's map
 * instead.
 */
package com.zero.adx.ad.base;

public class AdType {
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;
    public static final int NATIVE = 3;
    public static final int SPLASH = 4;
}
