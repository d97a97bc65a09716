/*
 * Derives the mobile country and network codes from the SIM's IMSI and returns empty strings when
 * it is missing or too short. It also exposes the raw IMSI and a fixed SDK version string.
 */
package com.zero.mediation.util;

import android.text.TextUtils;

import com.transsion.core.deviceinfo.DeviceInfo;
import com.zero.common.utils.AdLogUtil;

public class DeviceUtil2 {

    public static String getMCC() {
        String imsi = DeviceInfo.getIMSI();
        String mcc = "";
        AdLogUtil.Log().d("DeviceUtil", "imsi is " + imsi);
        if (!TextUtils.isEmpty(imsi) && imsi.length() >= 3) {
            // The MCC is the IMSI's first three digits.
            mcc = imsi.substring(0, 3);
            AdLogUtil.Log().d("DeviceUtil", "mcc is " + mcc);
        }

        return mcc;
    }

    public static String getMNC() {
        String imsi = DeviceInfo.getIMSI();
        String mnc = "";
        AdLogUtil.Log().d("DeviceUtil", "imsi is " + imsi);
        if (!TextUtils.isEmpty(imsi) && imsi.length() >= 4) {
            // The MNC follows the MCC: three digits where the SIM operator (MCC + MNC) has six,
            // else two.
            int end = DeviceInfo.getSimOperator().length() == 6 ? 6 : 5;
            // Math.min keeps a short IMSI from throwing; a four-digit IMSI gives a one-digit MNC.
            mnc = imsi.substring(3, Math.min(end, imsi.length()));
            AdLogUtil.Log().d("DeviceUtil", "mnc is " + mnc);
        }
        return mnc;
    }

    /**
     * Returns the whole IMSI, not an operator name.
     */
    public static String getCarrier(){
        return DeviceInfo.getIMSI();
    }

    public static String getSdkVersion(){
        return "1.6.0.2";
    }

}
