/*
 * Static helpers that read device and SIM facts: MCC and MNC from the IMSI, a hashed device id,
 * locale strings, the WLAN MAC address, Go-edition detection and the Android release. No state is
 * shared between calls; each method queries the system or helper classes afresh. Failed lookups
 * mostly fall back to an empty string, but getCarrier and the pre-M MAC path return whatever the
 * source returns.
 */
package com.zero.ta.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.utils.EncoderUtil;
import com.transsion.core.utils.NetUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

public class DeviceUtil {

    /**
     * The MCC is the first three IMSI digits, e.g. "460011234567890" gives "460"; an IMSI that is
     * empty or shorter than four characters gives "".
     */
    public static String getMCC() {
        String mcc = "";

        String imsi = DeviceInfo.getIMSI();
        AdLogUtil.LOG.d("imsi is " + imsi);
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.length() >= 4) {
                mcc = imsi.substring(0, 3);
                AdLogUtil.LOG.d("mcc is " + mcc);
            }
        }

        return mcc;
    }

    public static String getMNC() {
        String mnc = "";

        String imsi = DeviceInfo.getIMSI();
        AdLogUtil.LOG.d("imsi is " + imsi);
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.length() >= 4) {
                // The MNC follows the MCC: three digits where the SIM operator (MCC + MNC) has six,
                // else two, e.g. "460011234567890" with operator "46001" gives "01".
                int end = DeviceInfo.getSimOperator().length() == 6 ? 6 : 5;
                // Math.min keeps the end inside a short IMSI, e.g. a five-character IMSI with a
                // six-character operator gives substring(3, 5), two digits.
                mnc = imsi.substring(3, Math.min(end, imsi.length()));
                AdLogUtil.LOG.d("mnc is " + mnc);
            }
        }

        return mnc;
    }

    /**
     * Returns the IMSI as the helper returns it, with no trimming or empty-string fallback.
     */
    public static String getCarrier() {
        return DeviceInfo.getIMSI();
    }

    /**
     * MD5 hash of the build signature, Bluetooth MAC, WLAN MAC, IMEI and Android ID.
     */
    public static String getUniqueID() {
        return EncoderUtil.EncoderByAlgorithm(getBuildSignature()
                + DeviceInfo.getBTMAC()
                + NetUtil.getWLANMAC()
                + DeviceInfo.getIMEI()
                + DeviceInfo.getAndroidID(), "MD5");
    }

    /**
     * "35" followed by one digit per Build field: the field's length modulo 10.
     */
    private static String getBuildSignature() {
        // Because the expression begins with the string "35", each + appends a digit instead of
        // adding numbers: a 12-character BOARD adds "2", and the 13 fields give a 15-character
        // string.
        return "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
    }

    /**
     * get Locale.en
     *
     * @return such as "en-us"
     */
    public static String getLocale() {
        // Language and country as Locale returns them, joined by a hyphen, e.g. "en-US"; a locale
        // with no country gives "en-".
        return "" + Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }

    public static String getLocaleString() {
        Context context = CoreUtil.getContext();
        String strLocale = "";
        // Returns "" when resources or configuration are absent, before the locale is read.
        if (context.getResources() == null || context.getResources().getConfiguration() == null) {
            return strLocale;
        }

        // getISO3Country and getISO3Language throw MissingResourceException for codes with no
        // three-letter form (e.g. region "419"); that field is then left empty.
        Locale locale = context.getResources().getConfiguration().locale;
        // Seven pipe-separated fields (country, language, display country, display language,
        // display name, ISO3 country, ISO3 language), with no pipe after the last, e.g.
        // "US|en|United States|English|English (United States)|USA|eng".
        strLocale = strLocale + locale.getCountry() + "|";
        strLocale = strLocale + locale.getLanguage() + "|";
        strLocale = strLocale + locale.getDisplayCountry() + "|";
        strLocale = strLocale + locale.getDisplayLanguage() + "|";
        strLocale = strLocale + locale.getDisplayName() + "|";
        try {
            strLocale = strLocale + locale.getISO3Country() + "|";
        } catch (MissingResourceException e) {
            // The extra pipe keeps the field count at seven when the ISO3 country is missing.
            strLocale = strLocale + "|";
        }
        try {
            strLocale = strLocale + locale.getISO3Language();
        } catch (MissingResourceException e) {
        }
        return strLocale;
    }

    /**
     * get local phone's mac address
     */
    public static String getLocalMacAddress() {
        String mac = "";

        // On M and later the address comes from the wlan0 network interface, not from WifiInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // M+ get mac.
            mac = getWlanMacFromInterfaces();
            AdLogUtil.LOG.d("get mac from M+");
        } else {
            // The application context is used to get WifiManager; a null manager or connection
            // info leaves mac as "".
            WifiManager wifiMan = (WifiManager) CoreUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo;

            if (wifiMan != null) {
                wifiInfo = wifiMan.getConnectionInfo();

                if (wifiInfo != null) {
                    mac = wifiInfo.getMacAddress();
                }
            }

            AdLogUtil.LOG.d("normal get mac");
        }

        AdLogUtil.LOG.d("mac is " + mac);

        return mac;
    }

    private static String getWlanMacFromInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0 counts, matched without case; a null or empty
                // hardware address stops the search and returns "".
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] addrBytes = networkInterface.getHardwareAddress();
                    if (addrBytes == null || addrBytes.length == 0) {
                        break;
                    }

                    StringBuilder stringBuilder = new StringBuilder();

                    for (byte addByte : addrBytes) {
                        // Each byte becomes two upper-case hex digits and a colon, and the last
                        // colon is then removed, e.g. bytes 0x02, 0xAB give "02:AB".
                        stringBuilder.append(String.format("%02X:", addByte));
                    }

                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }

                    return stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            AdLogUtil.LOG.d("get mac is error: " + e.getMessage());
        }

        return "";
    }

    /**
     * Reads a system property through android.os.SystemProperties, returning defaultValue if the lookup fails.
     */
    private static String getSystemProperty(String propertyName, String defaultValue) {
        // The one-argument get is called reflectively, and its result replaces defaultValue;
        // defaultValue is returned only when reflection throws.
        String value = defaultValue;
        try {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                value = (String) m.invoke(null, propertyName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (Throwable ex) {

        }
        return value;
    }

    /**
     * determine the device is GO or not.
     */
    public static boolean isGoVersion() {
        boolean isGOVersion = false;
        try {
            String havaGoOSValue = "1";
            // Either test is enough: the os.go.support property equal to "1", or "-GO-" inside the
            // upper-cased Build.DISPLAY.
            String strGo = getSystemProperty("os.go.support", "");
            if (havaGoOSValue.equals(strGo)) {
                isGOVersion = true;
            }

            String display = Build.DISPLAY.toUpperCase();
            if (display.contains("-GO-")) {
                isGOVersion = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isGOVersion;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
