/*
 * Result codes that NetPost passes to NetHandler.handle.
 */
package com.norvomex.main.net;

public class NetMsgTypes {
	public static final int NO_WIFI_3G = 100;
	public static final int DATA_OK = 101;
	public static final int DATA_FAIL = 102;

}
