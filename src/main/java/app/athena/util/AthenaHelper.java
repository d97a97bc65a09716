/*
 * Static helpers for the Athena analytics code: an identifier generator with a hash-based
 * fallback, a GMT offset string, a coarse clock value, network and Wi-Fi connectivity checks, and
 * a numeric string hash. The methods keep no state besides the shared logger, and the ones that
 * catch exceptions write the stack trace to it, except hashString, which swallows them silently.
 * Failing paths return a fixed fallback instead of throwing: an empty offset, a hash of "0", or a
 * fixed true or false connectivity answer.
 */
package app.athena.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.transsion.core.log.ObjectLogUtils;

import java.util.TimeZone;
import java.util.UUID;

public class AthenaHelper {

    /**
     * Shared logger tagged "Athena", with log headers on and borders off; the methods below write
     * caught stack traces to it.
     */
    public static ObjectLogUtils logger = new ObjectLogUtils.Builder().setGlobalTag("Athena").setLogHeadSwitch(true).setBorderSwitch(false).create();

    /**
     * Returns a random UUID string; if creating it throws, it falls back to the decimal hashCode
     * of GAID + Android ID + current millis, an int that may be negative, so callers must not
     * assume the UUID format.
     */
    public static String generateUuid() {
        String uuid;
        try {
            uuid = UUID.randomUUID().toString();
        }
        catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            uuid = String.valueOf((DeviceInfo.getGAId() + DeviceInfo.getAndroidID() + System.currentTimeMillis()).hashCode());
        }
        return uuid;
    }

    /**
     * Formats the default time zone's raw offset as "GMT±HH:MM"; getRawOffset excludes daylight
     * saving, and any Throwable yields "". Example: 19800000 ms becomes 330 minutes, then
     * "GMT+05:30".
     */
    public static String getGmtOffset() {
        String gmtOffset = "";
        try {
            int minutes = TimeZone.getDefault().getRawOffset() / 60000;
            char sign = '+';
            // The sign is split off so both halves are formatted from a non-negative value:
            // -18000000 ms gives -300, flipped to 300, producing "GMT-05:00".
            if (minutes < 0) {
                sign = '-';
                minutes = -minutes;
            }
            // Capacity 9 fits exactly "GMT", the sign, two hour digits, the colon and two minute
            // digits.
            final StringBuilder builder = new StringBuilder(9);
            builder.append("GMT").append(sign);
            appendPadded(builder, 2, minutes / 60);
            builder.append(':');
            appendPadded(builder, 2, minutes % 60);
            gmtOffset = builder.toString();
        } catch (Throwable e) {
            logger.e(Log.getStackTraceString(e));
        }
        return gmtOffset;
    }

    /**
     * Returns the last two decimal digits of the epoch millis, a value from 0 to 99; for example
     * 1234567 gives 67.
     */
    public static long getClockTick() {
        return System.currentTimeMillis() % 100;
    }

    /**
     * Left-pads n with zeros up to width digits; longer numbers are appended whole, so width 2
     * turns 5 into "05" and leaves 123 as "123". getGmtOffset only passes non-negative values.
     */
    private static void appendPadded(StringBuilder builder, int width, int n) {
        String s = Integer.toString(n);
        for (int i = 0; i < width - s.length(); i++) {
            builder.append('0');
        }
        builder.append(s);
    }

    /**
     * Reports whether any network looks usable. Below API 21 it checks the legacy Wi-Fi and mobile
     * NetworkInfo entries and returns true if either is connected; from API 21 it scores every
     * network and treats any total of 2 or more as connected. A null ConnectivityManager below API
     * 21, or an exception on either path, falls through to the final return true, while a null
     * manager or network array at API 21+ returns false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            logger.i("API level 小于21");
            try {
                NetworkInfo mWiFiNetworkInfo = null;
                NetworkInfo mMobileNetworkInfo = null;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    mWiFiNetworkInfo = connectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_WIFI);
                    mMobileNetworkInfo = connectivityManager.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE);
                    // Both entries must be present for a true result; if either is null, control
                    // drops to the false return below.
                    if (mWiFiNetworkInfo != null && mMobileNetworkInfo != null) {
                        if (mWiFiNetworkInfo.isConnected() && mMobileNetworkInfo.isConnected()) {
                            logger.i("WIFI已连接,移动数据已连接");
                            return true;
                        } else if (mWiFiNetworkInfo.isConnected() && !mMobileNetworkInfo.isConnected()) {
                            logger.i("WIFI已连接,移动数据已断开");
                            return true;
                        } else if (!mWiFiNetworkInfo.isConnected() && mMobileNetworkInfo.isConnected()) {
                            logger.i("WIFI已断开,移动数据已连接");
                            return true;
                        }
                    }
                    logger.i("WIFI已断开,移动数据已断开");
                    return false;
                }
            } catch (Exception ex) {
                logger.e(Log.getStackTraceString(ex));
            }
        } else {
            logger.i("API level 大于21");
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                Network[] networks = connectivityManager != null ? connectivityManager.getAllNetworks() : null;
                if (connectivityManager != null && networks != null) {
                    // mobile disconnected adds 1, mobile connected adds 2, wifi adds 4
                    int netWorkState = 0;
                    // Scores add up across networks, so the total is a sum rather than a flag set:
                    // Wi-Fi plus one disconnected mobile network gives 4+1=5, and Wi-Fi plus a
                    // connected mobile network gives 6, which takes the default branch.
                    for (Network network : networks) {
                        NetworkInfo info = connectivityManager.getNetworkInfo(network);
                        if (info != null) {
                            if (info.getType() == ConnectivityManager.TYPE_MOBILE && !info.isConnected()) {
                                netWorkState++;
                            }
                            if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
                                netWorkState += 2;
                            }
                            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                netWorkState += 4;
                            }
                        }
                    }
                    // Only totals 0 and 1 (no counted networks, or a single disconnected mobile
                    // network) return false; every other total returns true.
                    switch (netWorkState) {
                        case 0:
                        case 1:
                            logger.i("WIFI已断开,移动数据已断开");
                            return false;
                        case 2:
                            logger.i("WIFI已断开,移动数据已连接");
                            return true;
                        case 4:
                            logger.i("WIFI已连接,移动数据已断开");
                            return true;
                        case 5:
                            logger.i("WIFI已连接,移动数据已连接");
                            return true;
                        default:
                            return true;
                    }
                }
                return false;
            } catch (Exception ex) {
                logger.e(Log.getStackTraceString(ex));
            }
        }
        // Reached when the pre-21 manager is null or when either branch catches an exception, so
        // those cases are reported as connected.
        return true;
    }

    /**
     * True only when a ConnectivityManager is available and its legacy TYPE_WIFI entry exists and
     * reports connected; only the getSystemService call is inside the try, so exceptions from
     * getNetworkInfo reach the caller.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = null;
        try {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
        }
        if (manager == null)
            return false;
        NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo == null) {
            return false;
        }
        return wifiNetInfo.isConnected();
    }

    /**
     * Polynomial hash with multiplier 101 over the string's chars, returned as decimal text; the
     * long wraps silently on overflow. Example "ab": 0*101+97 = 97, then 97*101+98 = 9895, giving
     * "9895". Empty input gives "0", and a null input throws inside the try and also gives "0".
     */
    public static String hashString(String type) {
        long hash = 0;
        try {
            char[] val = type.toCharArray();
            if (val.length > 0) {
                for (int i = 0; i < val.length; i++) {
                    hash = 101 * hash + val[i];
                }
            }
        }
        catch (Exception ex) {
        }
        return hash + "";
    }
}
