// Stand-in for the download store behind the family's apps promotion page (h5.example/app/parent/satellite, opened by
// com.dorronex.xblsdkapp.PopularizeActivity): the APK of each app it publishes, by GET at
// https://h5.example/app/download/<package>.apk, the link the page hands to XBL.openAppLink / XBL.openBrowser.
package com.dorronex.standin;

import java.util.Random;

public final class PromoArea {

	private PromoArea() {
	}

	/** Publishes an app of the family with an APK of size bytes; returns the URL the page links to. */
	public static String publish(String packageName, int size) {
		byte[] apk = new byte[size];
		new Random(packageName.hashCode()).nextBytes(apk);
		String url = "https://h5.example/app/download/" + packageName + ".apk";
		AppServers.serve(url, apk);
		return url;
	}
}
