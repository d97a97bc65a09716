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
            mcc = imsi.substring(0, 3);
            AdLogUtil.Log().d("DeviceUtil", "mcc is " + mcc);
        }

        return mcc;
    }

    public static String getMNC() {
        String imsi = DeviceInfo.getIMSI();
        String operator = DeviceInfo.getSimOperator();
        String mnc = "";
        AdLogUtil.Log().d("DeviceUtil", "imsi is " + imsi);
        // The IMSI's MNC has two or three digits, which only the SIM operator (MCC + MNC) tells.
        if (!TextUtils.isEmpty(imsi) && operator.length() >= 4) {
            mnc = operator.substring(3);
            AdLogUtil.Log().d("DeviceUtil", "mnc is " + mnc);
        }
        return mnc;
    }

    public static String getCarrier(){
        return DeviceInfo.getIMSI();
    }

    public static String getSdkVersion(){
        return "1.6.0.2";
    }

}
