/*
 * Inspects the active connection through the system connectivity service to report whether one is
 * available and what kind it is. getNetworkType folds Wi-Fi, no connection and telephony subtypes
 * into a small code set. getNetType renumbers those codes into a second scheme.
 */
package com.zero.mediation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.transsion.core.CoreUtil;

public class NetworkUtil {

	public static boolean isNetWorkAvailable() {
		ConnectivityManager cm;
		boolean available = false;
		// CoreUtil.getContext() itself must be non-null; only its application context is checked.
		if (CoreUtil.getContext().getApplicationContext() == null)
			return available;
		cm = (ConnectivityManager) CoreUtil.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return available;
		try {
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Counts a network that is available but not yet connected, unlike getNetworkType,
			// which also requires isConnected.
			if (info != null && info.isAvailable()) {
				available = true;
			}
		} catch (Exception e) {

		}
		return available;
	}


	/**
	 * -102 unknown, -101 Wi-Fi, -1 no network, 0 unknown mobile type, 1 2G, 2 3G, 3 4G
	 */
	public static int getNetworkType() {
		int netType = -102;
		try {
			if (CoreUtil.getContext().getApplicationContext() == null
					|| CoreUtil.getContext().getApplicationContext().
					getSystemService(Context.CONNECTIVITY_SERVICE) == null)
				return netType;
			ConnectivityManager connMgr = (ConnectivityManager)CoreUtil.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeInfo  =  connMgr.getActiveNetworkInfo();
			// A missing, unusable or unconnected network is reported as -1.
			if(activeInfo == null || !activeInfo.isAvailable() || !activeInfo.isConnected()){
				netType = -1;
			}else{
				// Types other than Wi-Fi and mobile, such as Ethernet, keep -102, which maps back
				// to -102.
				int nType = activeInfo.getType();
				if(nType == ConnectivityManager.TYPE_WIFI){
					netType = -101;
				}else if(nType == ConnectivityManager.TYPE_MOBILE){
					TelephonyManager tui = (TelephonyManager)CoreUtil.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
					// Mobile connections report their telephony subtype, such as LTE, which
					// mapNetworkType turns into a generation.
					netType = tui.getNetworkType();
				}
				return mapNetworkType(netType);
			}
		} catch (Exception e) {
			// After a failure the value reached so far, normally -102, is still mapped.
			e.printStackTrace();
		}
		return mapNetworkType(netType);
	}

	/**
	 * -101, -1 and NETWORK_TYPE_UNKNOWN (0) pass through unchanged, the listed 2G, 3G and LTE
	 * subtypes become 1, 2 and 3, and anything else, including -102 and unlisted subtypes, becomes
	 * -102.
	 */
	private static  int mapNetworkType(int netType) {
		switch (netType) {
			case -101:
			case -1:
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				return netType;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 1;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return 2;
			case TelephonyManager.NETWORK_TYPE_LTE:
					return 3;
		}
		return -102;
	}

	/**
	 * 0 unknown or no network, 2 Wi-Fi, 3 unknown mobile type, 4 2G, 5 3G, 6 4G
	 */
	public static int getNetType() {
		// -1 and -102 fall through to 0; LTE, for example, gives 3 from getNetworkType and 6 here.
		int netType = 0;
		switch (getNetworkType()) {
			case -101:
				netType = 2;
				break;
			case 0:
				netType = 3;
				break;
			case 1:
				netType = 4;
				break;
			case 2:
				netType = 5;
				break;
			case 3:
				netType = 6;
				break;
		}
		return netType;
	}
}
