// Stand-in for the download store behind the family's apps promotion page (h5.example/app/parent/satellite, opened by
// com.dorronex.xblsdkapp.PopularizeActivity): the APK of each app it publishes, by GET at
// https://h5.example/app/download/<package>.apk, the link the page hands to XBL.openAppLink / XBL.openBrowser.
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class PromoArea implements AppServers.Area {
	private static final String DOWNLOADS = "h5.example/app/download/";

	/** Publishes an app of the family with an APK of size bytes; returns the URL the page links to. */
	public static String publish(String packageName, int size) {
		byte[] apk = new byte[size];
		new Random(packageName.hashCode()).nextBytes(apk);
		apks().put(packageName + ".apk", apk);
		return "https://" + DOWNLOADS + packageName + ".apk";
	}

	private static Map<String, byte[]> apks() {
		return AppServers.state("promo.apks", ConcurrentHashMap::new);
	}

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers) {
		return "GET".equals(method) && route.startsWith(DOWNLOADS) ? apks().get(route.substring(DOWNLOADS.length())) : null;
	}
}
