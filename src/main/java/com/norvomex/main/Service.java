package com.norvomex.main;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 全局用户/设备/会话状态（BaseApplication.init 从 SharedPreferences 读入）。
 * 登录相关 KEY_* / LOGIN_BANGDING_* 是 SharedPreferences 文件 "MAP_SHARE_LOGIN_TAG" 里的键。
 */
public class Service {

	// ---------------------------------------------------------------- "MAP_SHARE_LOGIN_TAG" 中的键
	public static final String KEY_UID = "KEY_UID";
	public static final String KEY_UNIONID = "KEY_UNIONID";
	public static final String KEY_PASSPORT = "KEY_PASSPORT";
	public static final String KEY_PHONE = "KEY_PHONE";
	public static final String KEY_RELATE_UID = "KEY_RELATE_UID";
	public static final String KEY_GETUI_PUSHCID = "KEY_GETUI_PUSHCID";
	public static final String LOGIN_BANGDING_WEIXIN = "LOGIN_BANGDING_WEIXIN";
	public static final String LOGIN_BANGDING_WEIXIN_CITY = "LOGIN_BANGDING_WEIXIN_CITY";
	public static final String LOGIN_BANGDING_WEIXIN_HIMG = "LOGIN_BANGDING_WEIXIN_HIMG";
	public static final String LOGIN_BANGDING_WEIXIN_UNIONID = "LOGIN_BANGDING_WEIXIN_UNIONID";

	// ---------------------------------------------------------------- 默认 SharedPreferences 中的键
	public static final String KEY_HAILUO_LAST_TICK = "KEY_HAILUO_LAST_TICK";
	public static final String KEY_XUETANG_LAST_TICK = "KEY_XUETANG_LAST_TICK";
	public static final String KEY_WEIXIN_LAST_TICK = "KEY_WEIXIN_LAST_TICK";
	public static final String KEY_YDS_LAST_TICK = "KEY_YDS_LAST_TICK";

	// ---------------------------------------------------------------- 渠道 / 配置（manifest meta-data）
	public static String BaiduMobAd_CHANNEL = "";
	public static String factory = "";
	public static String ProductId;
	public static String WEIXIN_APPID;
	public static String WEIXIN_APPSECRET;
	public static String WEIXIN_TEMPLET_ID;
	public static String env_secret;

	// ---------------------------------------------------------------- 设备
	public static String device = "1";// 设备类型：1 安卓
	public static String deviceid;
	public static String udid;
	public static String deviceBrand;
	public static String deviceManufacturer;
	public static String oaid = "";
	public static boolean supportMiit;
	public static int isHd;

	// ---------------------------------------------------------------- 账号
	public static long uid;
	public static long relate_uid;
	public static long passport_id;
	public static String phone;
	public static String unionid;
	public static String pushcid;
	public static boolean isUserReged;
	public static boolean login;
	public static long login_last_time;
	public static int sync_switch;
	public static long svrtime;
	public static String ztoper = "";

	// ---------------------------------------------------------------- 宝宝信息
	public static String babyName;
	public static String nameMp3;
	public static String pinyin;
	public static String birthday;
	public static int gender = 1;// 0 男孩 1 女孩
	public static int babyheadColorid;
	public static String babyheadUrl;
	public static String headimg;
	public static String blid;
	public static int nameState;

	// ---------------------------------------------------------------- 作息设置
	public static int sleepHour = 23;
	public static int sleepMinute;
	public static int getupHour = 6;
	public static int getupMinute;
	public static int interval = AppConst.REST_INTERVAL_30;
	public static int relax_interval = -1;

	// ---------------------------------------------------------------- 其它本地状态
	public static boolean isupload_babyinfo;
	public static boolean upload_state;
	public static boolean isFirstStart = true;
	public static String dateTime;
	public static String needUploadVipBuyList;
	public static String ulog;
	public static int coins;
	public static int unreadMsgnum;
	public static boolean initdatabase;
	public static int gewuIndex;
	public static int tangshiIndex;
	public static int gewuDiyouIndex;
	public static int latestDiyouGewuNumber = 1;
	public static String lastzt = "1";
	public static String startshow;
	public static String startshowUrl;
	public static long startshowLength;
	public static long startshowLastModified;
	public static long lastContentTime;
	public static String lastStartStatJson;
	public static String lastExitStatJson;

	// 消息 / 内容更新时间
	public static long lastHailuoPt;
	public static long lastXuetangPt;
	public static long lastWeixinPt;
	public static long lastYdsPt;
	public static long hlmsg_et;
	public static long xtmsg_et;
	public static int maxGewuPt;
	public static int maxGushiPt;
	public static int maxTangshiPt;
	public static int maxBaoxiangPt;
	public static int maxXuetangPt;
	public static int maxZhutiPt;

	// 微信
	public static boolean isSubscribeOnce;
	public static boolean isWxattentionshown;
	public static String wxfan_filename;
	public static int wxfan_scene;

	public static SimpleDateFormat getFormatter(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault());
	}
}
