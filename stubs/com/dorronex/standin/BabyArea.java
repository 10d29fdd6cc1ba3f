// Stand-in for the baby-name reading service of the app's servers (api.service.example/phonexbl/getBabynamepynew.php,
// read by ApiRequests.postNickNameToServer) and for the store of the readings' sounds (media.service.example and
// media.vendor.example /gsmp3/bnamemp3/<namemp3>, fetched by ApiRequests/BaseApplication.requestGetBabyNameMp3Url), part
// of AppServers. The readings are worked out from the name sent (pinyin4j: every reading of every character, so
// a polyphonic character gives several); a reading's sound is made from its tones (no voice here: one tone glide per
// syllable, as a WAV file under the name the app asks for).
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BabyArea implements AppServers.Area {
	private static final String SOUNDS = "/gsmp3/bnamemp3/";
	/** 读音组合最多给几种（多音字多的名字组合太多，列表放不下） */
	private static final int MAX_READINGS = 8;
	/** 各声调的音高走向（五度标记：1 阴平 55，2 阳平 35，3 上声 214，4 去声 51，5 轻声 3） */
	private static final int[][] CONTOURS = {{5, 5}, {3, 5}, {2, 1, 4}, {5, 1}, {3, 3}};
	private static final int RATE = 8000;

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
			throws Exception {
		if ("POST".equals(method) && route.equals("api.service.example/phonexbl/getBabynamepynew.php")) {
			return readings(AppServers.nz(p.get("babyname")));
		}
		if ("GET".equals(method) && (route.startsWith("media.service.example" + SOUNDS) || route.startsWith("media.vendor.example" + SOUNDS))) {
			String file = route.substring(route.indexOf(SOUNDS) + SOUNDS.length());
			return file.matches("([a-z]+[1-5])+\\.mp3") ? sound(file.substring(0, file.length() - 4).replaceAll("[a-z]", "")) : null;
		}
		return null;
	}

	/** pinyin：名字的各种读音 {pinyin 带调号, namemp3 "xiao3ming2.mp3"（没有汉字时为空）}；otherpinyin：此外的读音（没有） */
	private static JSONObject readings(String name) throws Exception {
		HanyuPinyinOutputFormat numbered = new HanyuPinyinOutputFormat();
		numbered.setVCharType(HanyuPinyinVCharType.WITH_V);
		HanyuPinyinOutputFormat marked = new HanyuPinyinOutputFormat();
		marked.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
		marked.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
		List<String[]> all = new ArrayList<>();
		all.add(new String[]{"", ""});
		boolean lastHan = false;
		for (char c : name.toCharArray()) {
			String[] sounds = PinyinHelper.toHanyuPinyinStringArray(c, numbered);
			String[] shown = PinyinHelper.toHanyuPinyinStringArray(c, marked);
			Map<String, String> ways = new LinkedHashMap<>();   // 去掉重复的读音
			boolean han = sounds != null && sounds.length > 0;
			for (int i = 0; han && i < sounds.length; i++) {
				ways.putIfAbsent(sounds[i], shown[i]);
			}
			if (!han) {
				ways.put("", String.valueOf(c));   // 字母、数字照原样
			}
			String space = lastHan || han ? " " : "";
			List<String[]> next = new ArrayList<>();
			for (String[] r : all) {
				for (Map.Entry<String, String> w : ways.entrySet()) {
					if (next.size() < MAX_READINGS) {
						next.add(new String[]{r[0].isEmpty() ? w.getValue() : r[0] + space + w.getValue(), r[1] + w.getKey()});
					}
				}
			}
			all = next;
			lastHan = han;
		}
		JSONArray pinyin = new JSONArray();
		for (String[] r : all) {
			pinyin.put(new JSONObject().put("pinyin", r[0]).put("namemp3", r[1].isEmpty() ? "" : r[1] + ".mp3"));
		}
		return new JSONObject().put("res", "OK").put("pinyin", pinyin).put("otherpinyin", new JSONArray());
	}

	/** tones "34"：每个音节 0.3 秒，音高按声调滑动；8 kHz 16 位单声道 WAV */
	private static byte[] sound(String tones) {
		int n = RATE * 3 / 10;
		ByteBuffer b = ByteBuffer.allocate(44 + tones.length() * n * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(b.capacity() - 8).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
				.putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(tones.length() * n * 2);
		double phase = 0;
		for (char t : tones.toCharArray()) {
			int[] c = CONTOURS[t - '1'];
			for (int i = 0; i < n; i++) {
				double x = (double) i * (c.length - 1) / n;
				int k = (int) x;
				double level = c[k] + (c[k + 1] - c[k]) * (x - k);
				phase += 2 * Math.PI * (100 + 25 * level) / RATE;
				b.putShort((short) (Math.sin(phase) * 8000));
			}
		}
		return b.array();
	}
}
