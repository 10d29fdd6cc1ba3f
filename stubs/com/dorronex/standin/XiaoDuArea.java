// Stand-in for the XiaoDu (Baidu smart screen) part of the app's servers and for Baidu's XiaoDu account service, which
// can't be had here: the login by the phone of a XiaoDu user (account.service.example/session/login/sphone), the
// XiaoDu orders (pay/dueros/prepare creates one, pay/dueros/notify records the app's notice of a purchase; neither
// marks anything paid) and the phone that a XiaoDu user granted to the app (GET xiaodu.baidu.com/saiya/v1/user/phone
// with the token of the device's grant, read by xiaodu/XiaoDuService and parsed as xiaodu/PhoneInfo).
package com.dorronex.standin;

import static com.dorronex.standin.AppServers.error;
import static com.dorronex.standin.AppServers.find;
import static com.dorronex.standin.AppServers.login;
import static com.dorronex.standin.AppServers.noUser;
import static com.dorronex.standin.AppServers.nz;
import static com.dorronex.standin.AppServers.ok;
import static com.dorronex.standin.AppServers.toLong;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class XiaoDuArea implements AppServers.Area {

	/** The token Baidu's account service issues when a XiaoDu user grants the app the phone (the device's grant). */
	public static String grant(String phone) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens().put(token, phone);
		return token;
	}

	/** Copies of uid's XiaoDu orders (bid, uid, channel, notified = notices received), oldest first. */
	public static List<Map<String, Object>> orders(long uid) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> o : orders().values()) {
			if (o.get("uid").equals(uid)) {
				synchronized (o) {
					list.add(new LinkedHashMap<>(o));
				}
			}
		}
		list.sort((a, b) -> ((String) a.get("bid")).compareTo((String) b.get("bid")));
		return list;
	}

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
			throws Exception {
		switch (route) {
			case "xiaodu.baidu.com/saiya/v1/user/phone": {   // Authorization: Bearer <token>
				String phone = tokens().get(nz(headers.getFirst("Authorization")).replaceFirst("^Bearer ", ""));
				return phone == null ? new JSONObject().put("status", 401).put("msg", "invalid token")
						: new JSONObject().put("status", 0).put("data", new JSONObject().put("phone", phone));
			}
			case "account.service.example/session/login/sphone": {   // 小度登录：手机号的帐号，没有就注册
				String phone = nz(p.get("phone"));
				if (phone.isEmpty()) {
					return error(1002, "参数错误");
				}
				return login(AccountArea.phoneUser(phone, p));
			}
			case "pay.service.example/pay/dueros/prepare":
			case "pay.example/pay/dueros/prepare": {
				Map<String, Object> u = find(p);
				if (u == null) {
					return noUser();
				}
				String bid = String.format("XD%012d", AppServers.<AtomicLong>state("xiaodu.bid", AtomicLong::new).incrementAndGet());
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("bid", bid);
				o.put("uid", u.get("uid"));
				o.put("channel", nz(p.get("channel")));
				o.put("notified", 0);
				orders().put(bid, o);
				return ok().put("bid", bid);
			}
			case "pay.service.example/pay/dueros/notify":
			case "pay.example/pay/dueros/notify": {
				Map<String, Object> o = orders().get(nz(p.get("bid")));
				if (o == null || !o.get("uid").equals(toLong(p.get("uid")))) {
					return error(1002, "订单不存在");
				}
				synchronized (o) {
					o.put("notified", (Integer) o.get("notified") + 1);
				}
				return ok();
			}
			default:
				return null;
		}
	}

	private static Map<String, String> tokens() {
		return AppServers.state("xiaodu.tokens", ConcurrentHashMap::new);
	}

	private static Map<String, Map<String, Object>> orders() {
		return AppServers.state("xiaodu.orders", ConcurrentHashMap::new);
	}
}
