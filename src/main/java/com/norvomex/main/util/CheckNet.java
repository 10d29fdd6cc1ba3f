package com.norvomex.main.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态检测
 */
public class CheckNet {
	protected CheckNet() {
	}

	private static NetworkInfo getActiveInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isAvailable() && info.isConnected()) ? info : null;
	}

	/**
	 * @return 0 无网络，1 移动网络，2 WiFi（含以太网等非移动网络）
	 */
	public static int checkNet(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 1 : 2;
	}

	/**
	 * 网络类型名称："WIFI"、"2G"、"3G"、"4G"、"5G" 或移动网络子类型名，无网络时返回 ""
	 */
	public static String GetNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null) {
			return "";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "WIFI";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case 17: // NETWORK_TYPE_TD_SCDMA
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
		case 18: // NETWORK_TYPE_IWLAN
			return "4G";
		case 20: // NETWORK_TYPE_NR
			return "5G";
		default:
			String name = info.getSubtypeName();
			return (name == null || name.length() == 0) ? "MOBILE" : name;
		}
	}
}
