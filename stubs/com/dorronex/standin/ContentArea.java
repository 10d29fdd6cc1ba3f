// Stand-in for the content stores behind the game's download URLs (api.service.example, media.service.example), which
// can't be had here: GET answers a content bag as a zip, or one file of it, for the game's downloads through
// JavaUtil.startDownloadUrl. Every bag of its small catalogue is built in code from one sample (the cfg files
// the app reads, checkfile.cfg counting the files, a logo and a folder of sounds). Routes, http or https:
//   api.service.example/phonexbl/getV56BagData.php?...&bagid=<bag>   the bag's zip (ApiRequests.LOAD_URL, ContentVo)
//   {api,media}.service.example/content/<bag>.zip                    the bag's zip
//   {api,media}.service.example/content/<bag>/<file>                 one file of the bag
// Anything else on these hosts is 404, as for a bag the store doesn't have.
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ContentArea implements AppServers.Area {
	private static final Pattern CONTENT = Pattern.compile("(?:api|media)\\.service\\.example/content/(\\w+)(?:\\.zip|/(.+))");
	private static final List<String> BAGS = Arrays.asList("101", "102", "103");
	/** name in the bag -> content (null: a folder); checkfile.cfg counts its files ("版本:数值", Utils.getCheckFileNum) */
	private static final String[][] SAMPLE = {
			{"checkfile.cfg", "checkfile:5"},
			{"pubtime.cfg", "pubtime:1700000000"},
			{"background/", null},
			{"background/logo.png", "logo"},
			{"sound/", null},
			{"sound/apple.mp3", "apple"},
			{"sound/cat.mp3", "cat"},
	};

	/** The next content GET waits until the returned latch is released (a download still running, for tests). */
	public static CountDownLatch holdNext() {
		CountDownLatch hold = new CountDownLatch(1);
		hold().set(hold);
		return hold;
	}

	private static AtomicReference<CountDownLatch> hold() {
		return AppServers.state("content.hold", AtomicReference::new);
	}

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
			throws Exception {
		if (!"GET".equals(method)) {
			return null;
		}
		Matcher m = CONTENT.matcher(route);
		String bag = route.equals("api.service.example/phonexbl/getV56BagData.php") ? p.get("bagid")
				: m.matches() ? m.group(1) : null;
		if (!BAGS.contains(bag)) {
			return null;
		}
		CountDownLatch hold = hold().getAndSet(null);
		if (hold != null) {
			hold.await(10, TimeUnit.SECONDS);
		}
		if (m.matches() && m.group(2) != null) {
			for (String[] f : SAMPLE) {
				if (f[0].equals(m.group(2)) && f[1] != null) {
					return f[1].getBytes(StandardCharsets.UTF_8);
				}
			}
			return null;
		}
		return zip();
	}

	private static byte[] zip() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (String[] f : SAMPLE) {
				zip.putNextEntry(new ZipEntry(f[0]));
				if (f[1] != null) {
					zip.write(f[1].getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return out.toByteArray();
	}
}
