/*
 * Sends app usage statistics as JSON POSTs: app start and exit, named events, failures and
 * per-lesson study durations. Each public stat method builds a string parameter map and a header
 * array (type code, tag, device identifiers, uid, version, last login time), then creates a
 * LogReportTask. That task starts its own thread, posts the map with the header merged in, and
 * then runs dispatchSuccResponse or dispatchException. Those callbacks share state with the outer
 * class: statAppSuccess stops repeated start reports, mLiveList queues failed study-duration
 * reports for resend, and saved start/exit JSON is handed to BaseApplication so statLastApp can
 * resend it.
 */
package com.norvomex.main.net;

import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.AnalysisBaseData;
import com.norvomex.main.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LogReport {
	private static String url = "http://uploadlog.example/xbllive.php";
	/**
	 * Task type codes: they choose what dispatchSuccResponse and dispatchException do after a
	 * post, while each caller sets the header's first element separately.
	 */
	private static final byte MSG_COMMON_STATIC = 1;
	private static final byte MSG_STARTAPP_STATIC = 2;
	private static final byte MSG_EXITAPP_STATIC = 3;
	private static final byte MSG_FAIL_STATIC = 4;
	private static final byte MSG_LIVE_STATIC = 5;
	private static final byte MSG_LIVE_RETRY_STATIC = 6;
	private static final byte MSG_LAST_STARTAPP_STATIC = 7;
	private static final byte MSG_LAST_EXITAPP_STATIC = 8;

	/**
	 * Set true once a start report gets HTTP 200 and false again when one fails; while true,
	 * statApp(true) returns at once, so post() can call it every time without repeating the start
	 * report.
	 */
	private static boolean statAppSuccess = false;
	/**
	 * Failed study-duration reports waiting for resend; created lazily on the first such failure,
	 * held only in memory, and shrunk by removeLive when a send or resend succeeds. It is read and
	 * changed from the task threads.
	 */
	private static List<LiveStatStamp> mLiveList = null;

	/**
	 * One queued study-duration report; the five fields together identify it, since
	 * isLiveStatExist and removeLive match on all of them.
	 */
	static class LiveStatStamp {
		public long entertick = 0;
		public long exittick = 0;
		public int channelid = 0;
		public int lessonid = 0;
		public int status = 0;

		public LiveStatStamp(long t1, long t2, int channel, int lesson, int status) {
			entertick = t1;
			exittick = t2;
			channelid = channel;
			lessonid = lesson;
			this.status = status;
		}
	}


	/**
	 * Reports a named event typed MSG_COMMON_STATIC, then does pending work: a start report if
	 * none has succeeded yet, and a resend of the oldest queued study stat (only one per call).
	 * Any exception, such as a NumberFormatException from the task constructor, is printed and
	 * swallowed.
	 */
	public static void post(String ver, String name, long startTick) {
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("name", name);
			param.put("type", ver + "");
			long endTick = System.currentTimeMillis();
			// A startTick of 0 means no start was recorded, so ts falls back to the end time: with
			// startTick 0 and a clock reading T, ts and te are both T, in milliseconds.
			param.put("ts", startTick == 0 ? endTick + "" : startTick + "");
			param.put("te", endTick + "");
			// header
			JSONArray header = new JSONArray();
			// Header element 0 is sent to the server as is; the task type passed below decides
			// follow-up handling, and MSG_COMMON_STATIC has none in either dispatch method.
			header.put(MSG_LIVE_RETRY_STATIC);
			header.put("xbllive");
			header.put(Utils.getAndroidId(BaseApplication.INSTANCE));
			header.put(Utils.getDeviceId(BaseApplication.INSTANCE));
			header.put(Service.device);
			header.put(Service.uid);
			header.put(AppConst.CURRENT_VERSION);
			header.put(Service.login_last_time);// last_time
			new LogReportTask(url, MSG_COMMON_STATIC, param, header);

			statApp(true);

			if (mLiveList != null && mLiveList.size() > 0) {
				statOffLive(mLiveList.get(0));
			}

			// The event is recorded with StatService only when the Norvomex instance exists, using
			// the name as both event id and label with a count of 1.
			if (Norvomex.instance != null) {
				StatService.onEvent(Norvomex.instance, name, name, 1);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a failure event; the argument order is name then ver, the reverse of the
	 * three-argument overload. Unlike that overload it has no try/catch, so exceptions reach the
	 * caller, and it records no StatService event.
	 */
	public static void post(String name, String ver) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("name", name);
		param.put("type", ver + "");
		// header
		JSONArray header = new JSONArray();
		header.put(MSG_LIVE_RETRY_STATIC);
		header.put("xbllive");
		header.put(Utils.getAndroidId(BaseApplication.INSTANCE));
		header.put(Utils.getDeviceId(BaseApplication.INSTANCE));
		header.put(Service.device);
		header.put(Service.uid);
		header.put(AppConst.CURRENT_VERSION);
		header.put(Service.login_last_time);// last_time
		new LogReportTask(url, MSG_FAIL_STATIC, param, header);

		statApp(true);

		if (mLiveList != null && mLiveList.size() > 0) {
			statOffLive(mLiveList.get(0));
		}
	}

	/**
	 * 统计启动和退出
	 * 
	 * @param statStart
	 */
	public static void statApp(boolean statStart) {
		// A start is reported until one send succeeds; exit reports are sent on every call.
		if (statStart && statAppSuccess) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		if (statStart) {
			AnalysisBaseData stampData = AnalysisBaseData.getInstance();
			// If no AnalysisBaseData is available the map stays empty, and executePost then sends
			// the POST with no body.
			if (stampData != null) {

				// payload数据
				param.put("model", stampData.model);
				param.put("os", stampData.os);
				param.put("res", stampData.res);
				param.put("ch", stampData.ch);
				param.put("mno", stampData.mno + "");
				param.put("net", stampData.net + "");
				param.put("cap", stampData.cap + "");
				param.put("sex", stampData.sex);
				param.put("age", stampData.age + "");
			}
		} else {
			// Exit time is in seconds here, while post() sends milliseconds.
			long endTick = System.currentTimeMillis() / 1000;
			param.put("te", endTick + "");
		}

		// header头
		JSONArray header = new JSONArray();
		// 1 and 2 equal MSG_STARTAPP_STATIC and MSG_EXITAPP_STATIC.
		header.put(statStart ? 1 : 2);
		header.put("xbllive");
		header.put(Utils.getAndroidId(BaseApplication.INSTANCE));
		header.put(Utils.getDeviceId(BaseApplication.INSTANCE));
		header.put(Service.device);
		header.put(Service.uid);
		header.put(AppConst.CURRENT_VERSION);
		header.put(Service.login_last_time);// last_time
		// The exit payload is saved before sending so it is kept if the send fails; a 200 response
		// clears it in dispatchSuccResponse, and statLastApp resends whatever remains. The saved
		// JSON has the shape executePost builds: each param as a key plus a header key.
		if (!statStart) {// 保存上次exist信息
			try {
				JSONObject obj = new JSONObject();
				if (param.size() > 0) {
					// 添加参数
					for (Map.Entry<String, String> entry : param.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						obj.put(key, value);
					}
					// 添加头
					obj.put("header", header);
					BaseApplication.INSTANCE.setLastExitStat(obj.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		new LogReportTask(url, statStart ? MSG_STARTAPP_STATIC : MSG_EXITAPP_STATIC, param, header);
	}

	/**
	 * Resends the saved start and exit payloads held in Service as raw JSON strings, each on its
	 * own task; a 200 clears the matching saved value, and a failure leaves it for the next call
	 * because dispatchException ignores these types.
	 */
	public static void statLastApp() {
		if (!TextUtils.isEmpty(Service.lastStartStatJson)) {
			new LogReportTask(url, MSG_LAST_STARTAPP_STATIC, Service.lastStartStatJson);
		}
		if (!TextUtils.isEmpty(Service.lastExitStatJson)) {
			new LogReportTask(url, MSG_LAST_EXITAPP_STATIC, Service.lastExitStatJson);
		}
	}

	/**
	 * 统计某个课程学习时长
	 * 
	 * @param channelId
	 * @param lessonId
	 * @param status
	 * @param startTick
	 * @param endTick
	 */
	public static void statLive(int channelId, int lessonId, int status, long startTick, long endTick) {
		// A failed send of this report is queued in mLiveList by dispatchException, deduplicated
		// on all five fields.
		Map<String, String> param = new HashMap<String, String>();
		param.put("pid", channelId + "");
		param.put("cid", lessonId + "");
		param.put("ts", startTick + "");
		param.put("te", endTick + "");
		param.put("status", status + "");
		// header
		JSONArray header = new JSONArray();
		header.put(MSG_LIVE_STATIC);
		header.put("xbllive");
		header.put(Utils.getAndroidId(BaseApplication.INSTANCE));
		header.put(Utils.getDeviceId(BaseApplication.INSTANCE));
		header.put(Service.device);
		header.put(Service.uid);
		header.put(AppConst.CURRENT_VERSION);
		header.put(Service.login_last_time);// last_time
		new LogReportTask(url, MSG_LIVE_STATIC, param, header);
	}

	/**
	 * Resends a queued report as MSG_LIVE_RETRY_STATIC: success removes it from mLiveList, and
	 * failure leaves it in place because dispatchException does not handle this type. stamp must
	 * not be null.
	 */
	public static void statOffLive(LiveStatStamp stamp) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("pid", stamp.channelid + "");
		param.put("cid", stamp.lessonid + "");
		param.put("ts", stamp.entertick + "");
		param.put("te", stamp.exittick + "");
		param.put("status", stamp.status + "");
		// header
		JSONArray header = new JSONArray();
		header.put(MSG_LIVE_STATIC);
		header.put("xbllive");
		header.put(Utils.getAndroidId(BaseApplication.INSTANCE));
		header.put(Utils.getDeviceId(BaseApplication.INSTANCE));
		header.put(Service.device);
		header.put(Service.uid);
		header.put(AppConst.CURRENT_VERSION);
		header.put(Service.login_last_time);// last_time
		new LogReportTask(url, MSG_LIVE_RETRY_STATIC, param, header);
	}
	
	/**
	 * Linear search for an entry equal on all five fields; dispatchException uses it so the same
	 * failed report is queued only once.
	 */
	private static boolean isLiveStatExist(int channelId, int lessonId, int status, long startTick, long endTick) {
		// 没有数据则直接失败
		if (null == mLiveList || mLiveList.size() <= 0) {
			return false;
		}
		// 判断有没有相应数据
		boolean ret = false;
		for (LiveStatStamp stat : mLiveList) {
			if (stat.entertick == startTick && stat.channelid == channelId && stat.lessonid == lessonId
					&& stat.status == status && stat.exittick == endTick) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	
	private static void removeLive(int channelId, int lessonId, int status,
			long startTick, long endTick) {
		// 直播管理缓存为空
		if (null == mLiveList || mLiveList.size() <= 0) {
			return;
		}
		// Removes only the first match; the break also keeps the loop from indexing past the
		// shrunken list, since size was cached before removal.
		for (int i = 0, size = mLiveList.size(); i < size; i++) {
			LiveStatStamp stat = mLiveList.get(i);
			if (stat.entertick == startTick && stat.channelid == channelId
					&& stat.lessonid == lessonId && stat.status == status
					&& stat.exittick == endTick) {
				mLiveList.remove(i);
				break;
			}
		}
	}

	/**
	 * One fire-and-forget POST: each constructor stores its inputs and starts a new thread on
	 * itself, so the object needs no further calls and callers drop the reference.
	 */
	static class LogReportTask implements Runnable {
		/**
		 * A params entry under this key sets the connect timeout in seconds; it is also sent in
		 * the body like any other param.
		 */
		public final static String KEY_TIMEOUT = "timeoutKey";
		private String mUrl = null;
		private Map<String, String> mParams = null;
		private int mTimeoutSecs = 6;// 默认6s
		private JSONArray mHeader;
		private String mParamsString;
		private byte mType = 0;

		/**
		 * Sends params as the raw request body, with no header array added; statLastApp uses it
		 * for saved JSON.
		 */
		public LogReportTask(String url, byte type, String params) {
			mUrl = url;
			mType = type;
			mParamsString = params;
			Thread thread = new Thread(this);
			thread.start();
		}

		public LogReportTask(String url, byte type, Map<String, String> params, JSONArray header) {
			mUrl = url;
			mType = type;
			mParams = params;
			mHeader = header;

			// parseInt throws NumberFormatException on a non-numeric value, before any thread
			// starts. Zero or negative values, such as "0" or "-3", fall back to 6 seconds.
			if (params.containsKey(KEY_TIMEOUT)) {
				mTimeoutSecs = Integer.parseInt(params.get(KEY_TIMEOUT));
			}
			if (mTimeoutSecs <= 0) {
				// 默认6s
				mTimeoutSecs = 6;
			}

			Thread thread = new Thread(this);
			thread.start();
		}

		/**
		 * parse Json
		 */
		public boolean parseMsg(JSONTokener j, int type) {
			// The tokener is not read; a start-type code sets statAppSuccess, and the result is
			// always true.
			if (type == MSG_STARTAPP_STATIC) {// 首发数据发送成功了
				statAppSuccess = true;
			}
			return true;
		}

		@Override
		public void run() {
			// Any URL that is not http or https ends the task without a dispatch call, so no
			// failure is recorded or queued.
			if (mUrl == null || !(mUrl.startsWith("http://") || mUrl.startsWith("https://"))) {
				return;
			}
			// Gives this thread a Looper; Looper.prepare throws if called twice on one thread,
			// which cannot happen here because each task runs on a fresh thread.
			Looper.prepare();
			SchemeRegistry registry = new SchemeRegistry();
			// Plain http on port 80 is always registered; https on 443 only when the URL needs it.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			if (mUrl.startsWith("https://")) {
				registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			}

			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			// A new connection manager and client are built per task, so reports share no
			// connections.
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(manager, params);

			executePost(mUrl, mParams, httpClient);
		}

		private void dispatchException(JSONObject params) {
			// Only start reports and first-time study reports react to failure; all other types,
			// retries included, do nothing.
			switch (mType) {
				case MSG_STARTAPP_STATIC:// 启动统计
					statAppSuccess = false;
					if (params != null) {
						// Saves the full JSON that was posted so statLastApp can resend it; if the
						// failure came before the body was built, params is null and nothing is
						// saved.
						BaseApplication.INSTANCE.setLastStartStat(params.toString());
					}
					break;
				case MSG_LIVE_STATIC:// 学习时长统计
					if (mLiveList == null) {
						mLiveList = new ArrayList<LiveStatStamp>();
					}
					// pid, cid, status, ts and te are present for this type because statLive puts
					// all of them.
					int channelId = Integer.parseInt(mParams.get("pid"));
					int lessonId = Integer.parseInt(mParams.get("cid"));
					int status = Integer.parseInt(mParams.get("status"));
					long startTick = Long.parseLong(mParams.get("ts"));
					long endTick = Long.parseLong(mParams.get("te"));
					if (!isLiveStatExist(channelId, lessonId, status, startTick, endTick)) {
						mLiveList.add(new LiveStatStamp(startTick, endTick, channelId, lessonId, status));
					}
					break;

				default:
					break;
			}
		}

		private void dispatchSuccResponse() {
			switch (mType) {
				case MSG_STARTAPP_STATIC:// 启动统计
					statAppSuccess = true;
					break;
				case MSG_EXITAPP_STATIC:// 退出统计
					// 去掉保存的退出信息
					BaseApplication.INSTANCE.setLastExitStat("");
					break;
				// First sends and resends both remove the matching queued entry; if none matches,
				// removeLive does nothing.
				case MSG_LIVE_STATIC:// 学习时长统计，成功则直接从管理器中移除
					removeLive(Integer.parseInt(mParams.get("pid")), Integer.parseInt(mParams.get("cid")),
							Integer.parseInt(mParams.get("status")), Long.parseLong(mParams.get("ts")),
							Long.parseLong(mParams.get("te")));
					break;
				case MSG_LIVE_RETRY_STATIC:// 重发成功，移除信息
					removeLive(Integer.parseInt(mParams.get("pid")), Integer.parseInt(mParams.get("cid")),
							Integer.parseInt(mParams.get("status")), Long.parseLong(mParams.get("ts")),
							Long.parseLong(mParams.get("te")));
					break;
				case MSG_LAST_STARTAPP_STATIC:
					// 去掉保存的统计数据
					BaseApplication.INSTANCE.setLastStartStat("");
					break;
				case MSG_LAST_EXITAPP_STATIC:
					// 去掉保存的统计数据
					BaseApplication.INSTANCE.setLastExitStat("");
					break;

				default:
					break;
			}
		}

		/**
		 * http post
		 * 
		 * @param url
		 *            http address
		 * @param data
		 *            https data
		 */
		public byte[] executePost(String url, Map<String, String> data, HttpClient httpClient) {
			HttpPost post = null;
			byte[] result = null;
			JSONObject params = null;
			try {
				post = new HttpPost(url);
				post.addHeader("Content-Type", "application/json");
				post.setHeader("Accept", "application/json");
				
				params = new JSONObject();
				// A non-empty map becomes a JSON object of its string entries plus the header
				// array under the key header; otherwise the raw string is the body, and with
				// neither the POST has no entity.
				if (data != null && data.size() > 0) {// 传的是一系列数据
					// 添加参数
					for (Map.Entry<String, String> entry : data.entrySet()) {
						String key = entry.getKey();
						String value = entry.getValue();
						params.put(key, value);
					}
					// 添加头
					params.put("header", mHeader);
					post.setEntity(new StringEntity(params.toString(), "UTF-8"));
				} else if (!TextUtils.isEmpty(mParamsString)) {
					post.setEntity(new StringEntity(mParamsString, "UTF-8"));
				}
				// Seconds to milliseconds: the default 6 gives 6000.
				httpClient.getParams().setParameter("http.connection.timeout", mTimeoutSecs * 1000);
				HttpResponse response = httpClient.execute(post);
				int status = response.getStatusLine().getStatusCode();
				// Only exactly 200 counts as success; any other status, other 2xx codes included,
				// goes to dispatchException.
				if (status == 200) {
					result = EntityUtils.toByteArray(response.getEntity());
					// 成功了 移除任务
					dispatchSuccResponse();
				} else {
					dispatchException(params);
				}
			} catch (Exception e) {
				// Any exception from building, sending or dispatching a success lands here.
				dispatchException(params);
			} finally {
				if (post != null) {
					// Aborting releases the connection whether or not the entity was read.
					post.abort();
				}
			}
			// Body bytes on 200, otherwise null; run ignores the return value.
			return result;
		}
	}
}
