// Stand-in for Baidu's speech REST service (openapi.baidu.com token, vop.baidu.com recogniser), which can't be had
// here, and for the app's recording store (upload.example/upload_audio_file.php), as restapi/TokenHolder,
// restapi/AsrRecognizer and task/FileUploadTask call them. The token endpoint issues client_credentials tokens
// with the speech scope; the recogniser checks the token, dev_pid, format, rate, that speech is base64 of len bytes and,
// for amr, that it holds whole AMR-NB frames. It can't recognise speech, so a valid request gets a result with no
// words; an invalid one gets Baidu's error answer (err_no, err_msg). The store keeps each uploaded recording by uid,
// recording folder (contype_conid_ctime_conptime) and file name.
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SpeechArea implements AppServers.Area {
	private static final long TOKEN_SECONDS = 30L * 24 * 3600;
	private static final List<String> FORMATS = Arrays.asList("pcm", "wav", "amr", "m4a");
	/** AMR-NB frame sizes (with the 1-byte header) by frame type 0..15; 0: not allowed, 1: no data */
	private static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};

	/** The uploaded recordings, by "uid/contype_conid_ctime_conptime/file name". */
	public static Map<String, byte[]> recordings() {
		return Collections.unmodifiableMap(store());
	}

	private static Map<String, byte[]> store() {
		return AppServers.state("speech.recordings", ConcurrentHashMap::new);
	}

	/** Issued tokens and their end (unix seconds). */
	private static Map<String, Long> tokens() {
		return AppServers.state("speech.tokens", ConcurrentHashMap::new);
	}

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
			throws Exception {
		switch (route) {
			case "openapi.baidu.com/oauth/2.0/token": {
				if (!"client_credentials".equals(p.get("grant_type"))) {
					return new JSONObject().put("error", "unsupported_grant_type")
							.put("error_description", "The authorization grant type is not supported");
				}
				if (AppServers.nz(p.get("client_id")).isEmpty() || AppServers.nz(p.get("client_secret")).isEmpty()) {
					return new JSONObject().put("error", "invalid_client").put("error_description", "unknown client id");
				}
				String token = "24." + UUID.randomUUID().toString().replace("-", "") + "." + TOKEN_SECONDS + "." + AppServers.now();
				tokens().put(token, AppServers.now() + TOKEN_SECONDS);
				return new JSONObject().put("access_token", token).put("expires_in", TOKEN_SECONDS)
						.put("refresh_token", "25." + UUID.randomUUID().toString().replace("-", ""))
						.put("scope", "public audio_voice_assistant_get audio_tts_post")
						.put("session_key", UUID.randomUUID().toString().replace("-", "")).put("session_secret", "");
			}
			case "vop.baidu.com/server_api":
				return "POST".equals(method) ? recognise(p) : null;
			case "upload.example/upload_audio_file.php": {
				if (!"POST".equals(method)) {
					return null;
				}
				if (AppServers.toLong(p.get("uid")) <= 0 || files.isEmpty()) {
					return AppServers.error(1002, "参数错误");
				}
				String folder = p.get("uid") + "/" + p.get("contype") + "_" + p.get("conid") + "_" + p.get("ctime") + "_" + p.get("conptime") + "/";
				for (Map.Entry<String, byte[]> f : files.entrySet()) {
					store().put(folder + AppServers.nz(p.get(f.getKey())), f.getValue());
				}
				return AppServers.ok();
			}
			default:
				return null;
		}
	}

	private static JSONObject recognise(Map<String, String> p) throws Exception {
		String sn = UUID.randomUUID().toString();
		Long end = tokens().get(AppServers.nz(p.get("token")));
		if (end == null || end < AppServers.now()) {
			return new JSONObject().put("err_no", 3302).put("err_msg", "authentication failed.").put("sn", sn);
		}
		if (AppServers.nz(p.get("cuid")).isEmpty() || AppServers.toInt(p.get("dev_pid"), 0) <= 0 || !p.containsKey("len")) {
			return new JSONObject().put("err_no", 3300).put("err_msg", "param error.").put("sn", sn);
		}
		if (!FORMATS.contains(p.get("format"))) {
			return new JSONObject().put("err_no", 3312).put("err_msg", "format error.").put("sn", sn);
		}
		if (!"8000".equals(p.get("rate")) && !"16000".equals(p.get("rate"))) {
			return new JSONObject().put("err_no", 3311).put("err_msg", "rate error.").put("sn", sn);
		}
		byte[] speech;
		try {
			speech = Base64.getDecoder().decode(AppServers.nz(p.get("speech")));
		} catch (IllegalArgumentException e) {
			speech = null;
		}
		if (speech == null || speech.length == 0 || speech.length != AppServers.toLong(p.get("len"))
				|| "amr".equals(p.get("format")) && !amr(speech)) {
			return new JSONObject().put("err_no", 3309).put("err_msg", "speech data error.").put("sn", sn);
		}
		return new JSONObject().put("err_no", 0).put("err_msg", "success.").put("sn", sn)
				.put("corpus_no", String.valueOf(System.nanoTime())).put("result", new JSONArray().put(""));
	}

	/** "#!AMR\n" and then whole AMR-NB frames, at least one. */
	private static boolean amr(byte[] data) {
		int i = 6;
		if (data.length <= i || !new String(data, 0, i, StandardCharsets.US_ASCII).equals("#!AMR\n")) {
			return false;
		}
		while (i < data.length) {
			int size = AMR_FRAME[(data[i] >> 3) & 0x0F];
			if (size == 0) {
				return false;
			}
			i += size;
		}
		return i == data.length;
	}
}
