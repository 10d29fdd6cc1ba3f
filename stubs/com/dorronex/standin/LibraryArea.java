// Stand-in for the picture-book library's server (library.service.example/abcreading/, called by com.sylanix's
// businesslib/net/ApiClient), which can't be had here: the library's settings, its users' bought levels (from orders the
// host's payment page adds; billing is unpaid unless a test's own call marks an order paid), a small sample shelf of
// levels, sections and books, each book's details with the reader's best score and rank, and the book's zip (book.json,
// a picture and a sound per page), packed with ZipCrypto under ZIP_PASSWORD, the password the stand-in for the library's
// native abcsignpwd-lib (ShadowAbcSignPwd) answers. Answers are {code, msg, data}; code 0 is success.
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public final class LibraryArea implements AppServers.Area {
	/** The password the library's books are packed with (no real key: the stand-in's own). */
	public static final String ZIP_PASSWORD = "stand-in books";
	private static final String HOST = "library.service.example";
	private static final String BASE = HOST + "/abcreading/";
	private static final long DAY = 86400;
	/** 开通一个级别的天数 */
	private static final long LEVEL_DAYS = 365;
	/** 级别 id, 名称 */
	private static final String[][] LEVELS = {{"3", "aa"}, {"4", "A"}};
	/** 绘本 id, 级别 id, 栏目 id, 栏目名, 书名 */
	private static final String[][] BOOKS = {
			{"1001", "3", "11", "Animals", "The Cat"}, {"1002", "3", "11", "Animals", "Big Dog"},
			{"1003", "3", "11", "Animals", "Fish"}, {"1004", "3", "12", "My Family", "Mom and Dad"},
			{"1005", "3", "12", "My Family", "My Home"}, {"2001", "4", "21", "At School", "Pencils"},
			{"2002", "4", "21", "At School", "Lunch Time"}, {"2003", "4", "21", "At School", "Recess"},
			{"2004", "4", "21", "At School", "The Bus"}};
	/** 每本样书的页（每个词读 400 ms） */
	private static final String[] PAGES = {"I see a cat.", "The cat can run."};
	private static final int WORD_MS = 400;

	/** Marks the order paid (as the payment provider would report it); false when there is no such open order. */
	public static boolean markPaid(String orderNo) {
		Map<String, Object> order = orders().get(orderNo);
		if (order == null) {
			return false;
		}
		synchronized (order) {
			if (!"unpaid".equals(order.get("state"))) {
				return false;
			}
			order.put("state", "paid");
			order.put("paid_at", AppServers.now());
			return true;
		}
	}

	/** A copy of the stored order (uid, level_key, level_name, goods_type, money_paid, pay_time, state), or null. */
	public static Map<String, Object> order(String orderNo) {
		Map<String, Object> order = orders().get(orderNo);
		if (order == null) {
			return null;
		}
		synchronized (order) {
			return new LinkedHashMap<>(order);
		}
	}

	private static Map<String, Map<String, Object>> orders() {
		return AppServers.state("library.orders", ConcurrentHashMap::new);
	}

	private static Map<String, Map<String, String>> users() {
		return AppServers.state("library.users", ConcurrentHashMap::new);
	}

	/** book id -> uid -> best score */
	private static Map<String, Map<String, Integer>> scores() {
		return AppServers.state("library.scores", ConcurrentHashMap::new);
	}

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
			throws Exception {
		if (!route.startsWith(BASE)) {
			return null;
		}
		String path = route.substring(BASE.length());
		if ("GET".equals(method)) {
			String[] book = path.matches("(books|pic)/\\d+\\.(zip|png)") ? book(path.replaceAll("\\D", "")) : null;
			return book == null ? null : path.startsWith("books/") ? zip(book) : png();
		}
		String uid = AppServers.nz(p.get("uid"));
		switch (path) {
			case "library/config":   // 0：退出时挽留，0：支持购买
				return ok(new JSONObject().put("support_pop", 0).put("support_buy", 0));
			case "event/report":
				List<Map<String, String>> events = AppServers.state("library.events", CopyOnWriteArrayList::new);
				events.add(new LinkedHashMap<>(p));
				return ok(null);
			case "book/list":
				return ok(shelf());
			case "user/info":
				if (uid.isEmpty()) {
					return fail(1, "缺少uid");
				}
				Map<String, String> user = users().computeIfAbsent(uid, k -> new ConcurrentHashMap<>());
				for (String key : new String[]{"age", "grade", "client", "province", "city", "area", "sex"}) {
					if (p.get(key) != null) {
						user.put(key, p.get(key));
					}
				}
				return ok(new JSONObject().put("member_id", "m" + uid).put("levelList", levels(uid)));
			case "order/add": {
				String no = AppServers.nz(p.get("order_no"));
				if (uid.isEmpty() || no.isEmpty() || level(p.get("level_key")) == null) {
					return fail(2, "订单参数错误");
				}
				Map<String, Object> order = new LinkedHashMap<>();
				order.put("uid", uid);
				for (String key : new String[]{"level_key", "level_name", "goods_type", "money_paid", "pay_time"}) {
					order.put(key, AppServers.nz(p.get(key)));
				}
				order.put("state", "unpaid");
				return orders().putIfAbsent(no, order) == null ? ok(null) : fail(3, "订单已存在");
			}
			case "order/cancel": {
				Map<String, Object> order = orders().get(AppServers.nz(p.get("order_no")));
				if (order == null) {
					return fail(4, "订单不存在");
				}
				synchronized (order) {
					if (!"unpaid".equals(order.get("state"))) {
						return fail(5, "订单不能取消");
					}
					order.put("state", "cancelled");
				}
				return ok(null);
			}
			case "book/detail": {
				String[] book = book(p.get("book_id"));
				return book == null ? fail(6, "绘本不存在") : ok(detail(book, uid));
			}
			case "book/score": {
				String[] book = book(p.get("book_id"));
				if (book == null || uid.isEmpty()) {
					return fail(6, "绘本不存在");
				}
				int score = Math.max(0, Math.min(100, AppServers.toInt(p.get("score"), 0)));
				scores().computeIfAbsent(book[0], k -> new ConcurrentHashMap<>()).merge(uid, score, Math::max);
				return ok(null);
			}
			default:
				return null;
		}
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("code", 0).put("msg", "").put("data", data == null ? JSONObject.NULL : data);
	}

	private static JSONObject fail(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static String[] level(String id) {
		for (String[] level : LEVELS) {
			if (level[0].equals(id)) {
				return level;
			}
		}
		return null;
	}

	private static String[] book(String id) {
		for (String[] book : BOOKS) {
			if (book[0].equals(id)) {
				return book;
			}
		}
		return null;
	}

	/** The levels the uid has paid for, with the days left of each. */
	private static JSONArray levels(String uid) throws JSONException {
		Map<String, Long> ends = new LinkedHashMap<>();
		for (Map<String, Object> order : orders().values()) {
			synchronized (order) {
				if (uid.equals(order.get("uid")) && "paid".equals(order.get("state"))) {
					ends.merge((String) order.get("level_key"), (Long) order.get("paid_at") + LEVEL_DAYS * DAY, Math::max);
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, Long> e : ends.entrySet()) {
			long days = (e.getValue() - AppServers.now() + DAY - 1) / DAY;
			if (days > 0) {
				list.put(new JSONObject().put("id", e.getKey()).put("spareDate", String.valueOf(days)));
			}
		}
		return list;
	}

	private static JSONObject shelf() throws JSONException {
		JSONArray levels = new JSONArray();
		for (String[] level : LEVELS) {
			Map<String, JSONArray> books = new LinkedHashMap<>();
			JSONArray sections = new JSONArray();
			for (String[] book : BOOKS) {
				if (!book[1].equals(level[0])) {
					continue;
				}
				if (!books.containsKey(book[2])) {
					books.put(book[2], new JSONArray());
					sections.put(new JSONObject().put("id", book[2]).put("name", book[3]).put("books", books.get(book[2])));
				}
				books.get(book[2]).put(new JSONObject().put("id", book[0]).put("book_name", book[4])
						.put("pic", "https://" + BASE + "pic/" + book[0] + ".png").put("is_new", 0));
			}
			levels.put(new JSONObject().put("id", level[0]).put("cat_name", level[1]).put("sections", sections));
		}
		return new JSONObject().put("levels", levels);
	}

	private static JSONObject detail(String[] book, String uid) throws JSONException {
		Map<String, Integer> best = scores().getOrDefault(book[0], new ConcurrentHashMap<>());
		int mine = best.getOrDefault(uid, 0);
		int rank = 1;
		for (int score : best.values()) {
			rank += score > mine ? 1 : 0;
		}
		JSONArray pages = new JSONArray();
		int words = 0;
		for (String page : PAGES) {
			pages.put(new JSONObject().put("orientation", "1"));
			words += page.split(" ").length;
		}
		return new JSONObject().put("id", book[0]).put("book_name", book[4]).put("pic", "https://" + BASE + "pic/" + book[0] + ".png")
				.put("cat_name", level(book[1])[1]).put("scene", book[3]).put("words_num", String.valueOf(words))
				.put("read_time", "1").put("author", "ABC Reading").put("illustrator", "").put("photo_credit", "")
				.put("zipfile", "https://" + BASE + "books/" + book[0] + ".zip").put("read_score_max", mine)
				.put("rank_num", mine > 0 ? rank : 0).put("pages", pages);
	}

	// ------------------------------------------------------------------ the book's zip

	/** book.json, pic/pN.png and mp3/pN.mp3 of each page, ZipCrypto-encrypted (zip4j). */
	private static byte[] zip(String[] book) throws Exception {
		Map<String, byte[]> entries = new LinkedHashMap<>();
		JSONArray pages = new JSONArray();
		for (int i = 0; i < PAGES.length; i++) {
			JSONArray words = new JSONArray();
			String[] w = PAGES[i].split(" ");
			for (int j = 0; j < w.length; j++) {
				words.put(new JSONObject().put("word_sequence", String.valueOf(j + 1)).put("word_text", w[j])
						.put("cue_start_ms", String.valueOf(j * WORD_MS)).put("cue_end_ms", String.valueOf(j * WORD_MS + WORD_MS - 50)));
			}
			JSONObject section = new JSONObject().put("section_sequence", "1").put("text", PAGES[i])
					.put("audio_filename", "p" + (i + 1) + ".mp3").put("words", words);
			pages.put(new JSONObject().put("page_number", String.valueOf(i + 1)).put("sections", new JSONArray().put(section)));
			entries.put("pic/p" + (i + 1) + ".png", png());
			entries.put("mp3/p" + (i + 1) + ".mp3", mp3(w.length * WORD_MS));
		}
		entries.put("book.json", new JSONObject().put("book_id", book[0]).put("pages", pages).toString().getBytes(StandardCharsets.UTF_8));
		return encryptedZip(entries, ZIP_PASSWORD);
	}

	private static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Silence as MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 26 ms each) lasting at least ms. */
	private static byte[] mp3(int ms) {
		int frames = (ms * 44100 / 1152 + 999) / 1000;
		ByteBuffer b = ByteBuffer.allocate(frames * 417);
		for (int i = 0; i < frames; i++) {
			b.put(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x00}).put(new byte[413]);
		}
		return b.array();
	}

	private static byte[] encryptedZip(Map<String, byte[]> entries, String password) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out, password.toCharArray())) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				ZipParameters parameters = new ZipParameters();
				parameters.setEncryptFiles(true);
				parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
				parameters.setFileNameInZip(e.getKey());
				zip.putNextEntry(parameters);
				zip.write(e.getValue());
				zip.closeEntry();
			}
		}
		return out.toByteArray();
	}
}
