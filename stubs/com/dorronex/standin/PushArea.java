// Stand-in for the app's local-push server on tjapi.dorronex.com/lpush/ (com.norvomex.main.consistent): the message of
// the day that AlarmPushUtil fetches (getNotifyMsg.php, read by AlarmMsgVo), the report of an opened message
// (openMsg.php), and the reminder and red-dot news that NotifyPushUtil fetches (getLocpush.php, read by
// NotifyHttpRequest). It answers from the messages, reminder and news it holds, and keeps every request it heard.
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PushArea implements AppServers.Area {
	private static final String LPUSH = "tjapi.dorronex.com/lpush/";

	/** Holds a message shown from start to end (unix seconds); its page is params {key: value}. Returns its msg_id. */
	public static int message(String title, String content, long start, long end, String key, String value) throws JSONException {
		int id = AppServers.state("push.msgid", AtomicInteger::new).incrementAndGet();
		messages().add(fields("msg_id", id, "title", title, "content", content, "start_time", start, "end_time", end,
				"params", new JSONObject().put(key, value).toString()));
		return id;
	}

	/** Holds the reminder every device gets: shown every `day` days at hour:minute. */
	public static void reminder(String title, String content, int day, int hour, int minute) {
		reminder().putAll(fields("title", title, "content", content, "day", day, "hour", hour, "minute", minute));
	}

	/** Adds a news item for uid (its red dot), to be shown at hour:minute (hour -1: soon). */
	public static void news(long uid, String title, String content, int hour, int minute) {
		news().computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>())
				.add(fields("title", title, "content", content, "hour", hour, "minute", minute));
	}

	private static Map<String, Object> fields(Object... keysAndValues) {
		Map<String, Object> m = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** The requests heard on lpush/<name> (e.g. "openMsg.php"), their fields, oldest first. */
	public static List<Map<String, String>> requests(String name) {
		List<Map<String, String>> heard = new ArrayList<>();
		for (Map<String, String> r : heard()) {
			if (name.equals(r.get("_name"))) {
				heard.add(r);
			}
		}
		return heard;
	}

	private static List<Map<String, String>> heard() {
		return AppServers.state("push.heard", CopyOnWriteArrayList::new);
	}

	private static Map<String, Object> reminder() {
		return AppServers.state("push.reminder", ConcurrentHashMap::new);
	}

	private static List<Map<String, Object>> messages() {
		return AppServers.state("push.messages", CopyOnWriteArrayList::new);
	}

	private static Map<Long, List<Map<String, Object>>> news() {
		return AppServers.state("push.news", ConcurrentHashMap::new);
	}

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
			throws JSONException {
		if (!"POST".equals(method) || !route.startsWith(LPUSH)) {
			return null;
		}
		String name = route.substring(LPUSH.length());
		Map<String, String> heard = new HashMap<>(p);
		heard.put("_name", name);
		heard().add(Collections.unmodifiableMap(heard));
		switch (name) {
			case "getNotifyMsg.php": {   // 尚未结束、最早开始的一条；没有时 res=ERR
				Map<String, Object> best = null;
				for (Map<String, Object> m : messages()) {
					if ((Long) m.get("end_time") >= AppServers.now()
							&& (best == null || (Long) m.get("start_time") < (Long) best.get("start_time"))) {
						best = m;
					}
				}
				if (best == null) {
					return new JSONObject().put("res", "ERR");
				}
				JSONObject msg = new JSONObject(best);
				return msg.put("params", new JSONObject((String) best.get("params"))).put("res", "OK");
			}
			case "openMsg.php":
				return new JSONObject().put("res", "OK");
			case "getLocpush.php": {
				Map<String, Object> reminder = reminder();
				JSONObject answer = new JSONObject().put("havemsg", reminder.isEmpty() ? 0 : 1);
				if (!reminder.isEmpty()) {
					answer.put("info", new JSONObject(reminder));
				}
				List<Map<String, Object>> items = news().get(AppServers.toLong(p.get("uid")));
				answer.put("newmsg", items == null ? 0 : items.size());
				if (items != null) {
					answer.put("newinfo", new JSONObject(items.get(items.size() - 1)));
				}
				return answer;
			}
			default:
				return null;
		}
	}
}
