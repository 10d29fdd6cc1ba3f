// Stand-in for the account part of the app's servers (account.service.example), the WeChat subscribe reports
// (wx.service.example) and the services behind them: the SMS gateway (codes sent to a phone are kept, smsCode() reads
// the last one as the phone would) and WeChat's OAuth server (weixinCode() issues the one-time code WeChat hands the
// app after the user's consent; the server exchanges it for the WeChat user). Serves phone login/bind, WeChat and
// WeChat-QR login/bind, log out, account deletion and the one-time subscribe reports, in the
// formats of network/ApiRequests (login answers go through parseLoginInfo: uinfo, uwinfo, key; failures rc/code/msg).
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

public final class AccountArea implements AppServers.Area {
	private static final String HOST = "account.service.example";
	private static final String WX = "wx.service.example/app/oncesubscribe";

	// ------------------------------------------------------------------ for tests

	/** The last SMS code sent to phone (login or account deletion), or null. */
	public static String smsCode(String phone) {
		return sms().get(phone);
	}

	/** WeChat's part: a new one-time code for the WeChat user unionid (made with nickname the first time). */
	public static String weixinCode(String unionid, String nickname) {
		wxUsers().computeIfAbsent(unionid, k -> {
			Map<String, Object> w = new ConcurrentHashMap<>();
			w.put("unionid", unionid);
			w.put("nickname", nickname);
			w.put("city", "");
			w.put("headimgurl", "");
			w.put("sex", 0);
			return w;
		});
		String code = UUID.randomUUID().toString().replace("-", "");
		wxCodes().put(code, unionid);
		return code;
	}

	/** The one-time subscribes reported (weixin.app: field type, v2/send.app: field location_tag), oldest first. */
	public static List<Map<String, String>> subscribes() {
		return Collections.unmodifiableList(subscribeLog());
	}

	// ------------------------------------------------------------------ state

	private static Map<String, String> sms() {
		return AppServers.state("sms", ConcurrentHashMap::new);
	}

	private static List<Map<String, String>> subscribeLog() {
		return AppServers.state("subscribes", CopyOnWriteArrayList::new);
	}

	private static Map<String, Map<String, Object>> wxUsers() {
		return AppServers.state("wxusers", ConcurrentHashMap::new);
	}

	private static Map<String, String> wxCodes() {
		return AppServers.state("wxcodes", ConcurrentHashMap::new);
	}

	// ------------------------------------------------------------------ requests

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
			throws JSONException {
		if (!"POST".equals(method)) {
			return null;
		}
		if (route.equals(WX + "/weixin.app") || route.equals(WX + "/v2/send.app")) {   // 一次性订阅：记下，微信下发消息
			if (AppServers.find(p) == null) {
				return AppServers.noUser();
			}
			if (AppServers.nz(p.get("openid")).isEmpty() || AppServers.nz(p.get("template_id")).isEmpty()) {
				return AppServers.error(1002, "参数错误");
			}
			subscribeLog().add(Collections.unmodifiableMap(p));
			return AppServers.ok();
		}
		if (!route.startsWith(HOST)) {
			return null;
		}
		switch (route.substring(HOST.length())) {
			case "/sms/logincode":
			case "/sms/deletecode": {   // sign 来自游戏的原生代码，这里不校验
				String phone = AppServers.nz(p.get("phone"));
				if (!phone.matches("1\\d{10}")) {
					return AppServers.error(1281, "手机号格式不正确");
				}
				if (route.endsWith("deletecode") && AppServers.find(p) == null) {
					return AppServers.noUser();
				}
				sms().put(phone, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
				return AppServers.ok();
			}
			case "/session/login/phone": {   // 一个手机号一个 uid
				String phone = AppServers.nz(p.get("phone"));
				if (!takeCode(phone, p.get("code"))) {
					return AppServers.error(1282, "验证码错误");
				}
				return AppServers.login(phoneUser(phone, p));
			}
			case "/account/binphone": {
				String phone = AppServers.nz(p.get("phone"));
				if (!takeCode(phone, p.get("code"))) {
					return AppServers.error(1282, "验证码错误");
				}
				Map<String, Object> u = AppServers.find(p);
				if (u == null) {
					return AppServers.error(1297, "没有该用户");
				}
				Map<String, Object> other = userWith("phone", phone);
				if (other != null && other != u) {
					return AppServers.error(1289, "该手机号已绑定其他帐号");
				}
				synchronized (u) {
					u.put("phone", phone);
					u.put("tourist", 0);
					AppServers.touch(u);
				}
				return AppServers.login(u);
			}
			case "/session/login/weixin":
			case "/session/login/qrchange": {   // 微信或扫码页交回的微信 code：一个微信用户一个 uid
				Map<String, Object> w = wxUser(p.get("code"));
				if (w == null) {
					return AppServers.error(1299, "微信授权已失效");
				}
				Map<String, Object> u = userWith("unionid", w.get("unionid"));
				if (u == null) {
					u = AppServers.newUser(p);
					synchronized (u) {
						u.put("tourist", 0);
						u.put("unionid", w.get("unionid"));
					}
				}
				return AppServers.login(u).put("uwinfo", new JSONObject(w).put("uid", u.get("uid")));
			}
			case "/account/binweixin":
			case "/account/binqrweixin": {
				Map<String, Object> w = wxUser(p.get("code"));
				if (w == null) {
					return AppServers.error(1299, "微信授权已失效");
				}
				Map<String, Object> u = AppServers.find(p);
				if (u == null) {
					return AppServers.error(1297, "没有该用户");
				}
				Map<String, Object> other = userWith("unionid", w.get("unionid"));
				if (other != null && other != u) {
					return AppServers.error(1289, "该微信已绑定其他帐号");
				}
				synchronized (u) {
					if (!"".equals(u.get("unionid")) && !w.get("unionid").equals(u.get("unionid"))) {
						return AppServers.error(1298, "已存在微信绑定关系，请解绑再关联");
					}
					u.put("unionid", w.get("unionid"));
					u.put("tourist", 0);
					AppServers.touch(u);
				}
				return AppServers.login(u).put("uwinfo", new JSONObject(w).put("uid", u.get("uid")));
			}
			case "/session/logon/uid": {   // 退出登录：登录凭证作废
				Map<String, Object> u = AppServers.find(p);
				if (u == null) {
					return AppServers.noUser();
				}
				synchronized (u) {
					u.remove("_key");
				}
				return AppServers.ok();
			}
			case "/account/delete": {   // 成功：rc 0 且 info.msg 为 "success"
				Map<String, Object> u = AppServers.find(p);
				if (u == null) {
					return AppServers.noUser();
				}
				String phone = AppServers.nz(p.get("verifyphone"));
				if (!"".equals(u.get("phone")) && !phone.equals(u.get("phone"))) {
					return AppServers.error(1300, "手机号与帐号绑定的不一致");
				}
				if (!takeCode(phone, p.get("verifycode"))) {
					return AppServers.error(1282, "验证码错误");
				}
				AppServers.users().remove(u.get("uid"));
				AppServers.members().remove(u.get("uid"));
				return AppServers.ok().put("info", new JSONObject().put("msg", "success"));
			}
			default:
				return null;
		}
	}

	/** Whether code is the one sent to phone; a right code is used up. */
	private static boolean takeCode(String phone, String code) {
		return code != null && sms().remove(phone, code);
	}

	/** The WeChat user a one-time code was issued for (the code is used up), or null. */
	private static Map<String, Object> wxUser(String code) {
		String unionid = code == null ? null : wxCodes().remove(code);
		return unionid == null ? null : wxUsers().get(unionid);
	}

	/** The account of phone (one uid per phone), made at its first login from the device that sent p. */
	static Map<String, Object> phoneUser(String phone, Map<String, String> p) {
		Map<String, Object> u = userWith("phone", phone);
		if (u == null) {
			u = AppServers.newUser(p);
			synchronized (u) {
				u.put("tourist", 0);
				u.put("phone", phone);
			}
		}
		return u;
	}

	private static Map<String, Object> userWith(String key, Object value) {
		for (Map<String, Object> u : AppServers.users().values()) {
			synchronized (u) {
				if (value.equals(u.get(key))) {
					return u;
				}
			}
		}
		return null;
	}
}
