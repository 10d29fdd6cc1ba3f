// Stand-in for the app's pay server (pay.example), which can't be had here: WeChat pay orders of the H5 shop
// (activity/WebViewActivity.orderPrepare and checkOrderStatus). An order is unpaid until WeChat's payment notice for its
// prepay id arrives, which only a test's own call gives (weChatPaid); then the goods set becomes a member of the uid.
package com.dorronex.standin;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ShopArea implements AppServers.Area {
	/** The WeChat app of the app 64 (manifest WEIXIN_APPID) and the merchant it pays, with the merchant's key. */
	private static final String APPID = "wx0000000000000000";
	private static final String PARTNER = "1900000001";
	private static final String KEY = "standinmerchantkey00000000000000";
	/** How long a bought goods set stays a member (seconds) */
	private static final long TERM = 365L * 24 * 3600;

	@Override
	public Object answer(String method, String route, Map<String, String> p, Map<String, byte[]> files, Headers headers)
			throws Exception {
		if (!"POST".equals(method)) {
			return null;
		}
		switch (route) {
			case "pay.example/pay/weixin/prepare": {   // 下单：返回 bid 和微信 PayReq 的字段
				if (AppServers.find(p) == null) {
					return AppServers.noUser();
				}
				int goods = AppServers.toInt(p.get("goods_setid"), 0);
				if (goods <= 0) {
					return AppServers.error(1002, "参数错误");
				}
				String bid = "B" + ((AtomicLong) AppServers.state("shop.bid", AtomicLong::new)).incrementAndGet();
				String prepay = "wx" + UUID.randomUUID().toString().replace("-", "");
				Map<String, Object> order = new ConcurrentHashMap<>();
				order.put("uid", AppServers.toLong(p.get("uid")));
				order.put("goods", goods);
				order.put("price", AppServers.toInt(p.get("total_price"), 0));
				order.put("prepayid", prepay);
				order.put("status", 0);
				orders().put(bid, order);
				JSONObject data = new JSONObject().put("appid", APPID).put("partnerid", PARTNER).put("prepayid", prepay)
						.put("noncestr", UUID.randomUUID().toString().replace("-", ""))
						.put("timestamp", String.valueOf(AppServers.now())).put("package", "Sign=WXPay");
				return AppServers.ok().put("bid", bid).put("data", data.put("sign", sign(data)));
			}
			case "pay.example/pay/weixin/status": {   // 订单状态：1 已支付
				Map<String, Object> order = orders().get(AppServers.nz(p.get("bid")));
				return order == null ? AppServers.error(1002, "订单不存在") : AppServers.ok().put("status", order.get("status"));
			}
			default:
				return null;
		}
	}

	/**
	 * WeChat's payment notice for prepayId (the test plays WeChat): its order is paid and the uid becomes a member of
	 * the goods set for a year. False when no order has that prepay id.
	 */
	public static boolean weChatPaid(String prepayId) {
		for (Map<String, Object> order : orders().values()) {
			if (order.get("prepayid").equals(prepayId)) {
				order.put("status", 1);
				AppServers.markMember((Long) order.get("uid"), (Integer) order.get("goods"), AppServers.now() + TERM);
				return true;
			}
		}
		return false;
	}

	private static Map<String, Map<String, Object>> orders() {
		return AppServers.state("shop.orders", ConcurrentHashMap::new);
	}

	/** WeChat's APP pay signature: MD5 of the fields in key order, then the merchant's key, upper case. */
	private static String sign(JSONObject data) throws Exception {
		StringBuilder s = new StringBuilder();
		for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
			s.append(k).append('=').append(data.getString(k)).append('&');
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest(s.append("key=").append(KEY).toString().getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, md5));
	}
}
