/*
 * Applies a server's account JSON to local app state held in Service, Utils, AppConst and
 * BaseApplication.INSTANCE. parseWxinfo copies the nickname, city, headimgurl, sex and unionid
 * fields, but only for a bound user. parse checks that uid and modtime are present, stores account
 * fields and the head colour and image, then calls setEverCompleteLoginParam. That method either
 * pushes local data with ApiRequests.syncLocal2Server or lets the server's baby profile and daily
 * schedule overwrite the local copy.
 */
package com.norvomex.main.network;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.util.DataInitUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;

import java.io.File;

import org.json.JSONObject;

public class UserInfoParser {
	public static void parseWxinfo(JSONObject userinfo) {//微信
		if (userinfo == null) {
			return;
		}
		Log.e("UserInfoParser wx", "UserInfoParser wx" + userinfo);
		// Skips the update when no local modify date is recorded or no uid is known, since an
		// unbound user gets no profile fields.
		if (Utils.getModifyUserInfoDate() == 0
				|| Service.uid == 0) {// 未绑定用户不设置
			return;
		}

		String bangdingWeixin = Utils.jsTryStr("nickname", userinfo);// 微信
		Utils.setBangdingWeixin(bangdingWeixin);
		// A non-empty nickname also becomes the user name; an empty one leaves the current name in
		// place.
		if(!TextUtils.isEmpty(Utils.getBangdingWeixin())) {
			Utils.setUserName(Utils.getBangdingWeixin());
		}
		Utils.setBangdingWeixinCity(Utils.jsTryStr("city", userinfo));
		Utils.setBangdingWeixinHimg(Utils.jsTryStr("headimgurl", userinfo));
		Utils.setBangdingWeixinSex(Utils.jsTryInt("sex",userinfo));
		Utils.setBangdingWeixinUnionid(Utils.jsTryStr("unionid", userinfo));
	}
	public static void parse(JSONObject userinfo, boolean forceUpdate) {//小班
		if (userinfo == null) {
			return;
		}
		Log.i("UserInfoParser ", "UserInfoParser " + userinfo);
		long uid = Utils.jsTryLong("uid", userinfo);
		long cmod = Utils.jsTryLong("modtime", userinfo);
		// A zero modtime or uid means the response carries no usable account, so nothing at all is
		// stored.
		if (cmod == 0) {
			Log.i("info", "cmod为0return");
			return;
		}
		if (uid == 0) {
			return;
		}
		// Compared before setUserId stores the new uid, so it flags an account switch; forceUpdate
		// makes the sync step treat a same-account login as a switch and skip its timestamp
		// comparison.
		boolean isDifferent = forceUpdate || uid != Service.uid;

		Utils.setUserId(uid);
		Utils.setBangdingShouji(Utils.jsTryStr("phone", userinfo));
		Utils.setUnionId(userinfo.optString("unionid"));
		Utils.setHuaweiUuid(userinfo.optString("uuid"));
		// Only tourist equal to 1 marks the account as not registered; any other value counts as
		// registered.
		boolean isTrust = Utils.jsTryInt("tourist",userinfo) == 1;
		Utils.setUserReged(!isTrust);

		// Head colour and image are applied only when their key is present and non-null; the
		// colour change is announced to RECEIVE_CHANGE_HEAD receivers with RESULT 1.
		if (!userinfo.isNull("colorid")) {
			int colorIndex = Utils.jsTryInt("colorid", userinfo);
			BaseApplication.INSTANCE.setBabyHeadColorid(colorIndex);
			LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_CHANGE_HEAD").putExtra("RESULT", 1));
		}
		if (!userinfo.isNull("headimg")) {
			Service.babyheadUrl = Utils.jsTryStr("headimg", userinfo);
			DataInitUtil.initBabyHead();
		}
		boolean havepwd = Utils.jsTryInt("havepwd",userinfo) == 1;
		//该用户是否设置过密码
		Utils.setHaveSettedpwd(havepwd);
		setEverCompleteLoginParam(userinfo, isDifferent);
		AppConst.modifyUserinfoDate = -1;// 重复登录
	}
	/**
	 * Returns early after syncLocal2Server(true, true) when the server has no baby name but local
	 * has one, or, for the same account, when the local modify date is newer than the server
	 * modtime. Otherwise it copies schedule, rest, gender, birthday, name and pinyin into
	 * BaseApplication and stores the server modtime locally.
	 */
	private static void setEverCompleteLoginParam(JSONObject userinfo, boolean isDifferentUser) {// 登录返回刷新数据
		BaseApplication application = BaseApplication.INSTANCE;
		long cmodserver = 0;
		if (!userinfo.isNull("modtime")) {
			cmodserver = Utils.jsTryLong("modtime", userinfo);
		}
		long cmod = Utils.getModifyUserInfoDate();
		String babyName = Utils.jsTryStr("babyname", userinfo);
		boolean refresh = false;
		if (isDifferentUser) {//切换了账号
			if (TextUtils.isEmpty(babyName) && !TextUtils.isEmpty(Service.babyName)) {
				ApiRequests.syncLocal2Server(true, true);
				return;
			}
		} else {
			// Example: a local date of 1700 against a server modtime of 1600 uploads local data;
			// an equal or older local date falls through and adopts the server copy.
			if (cmod > cmodserver) {
				AppConst.modifyUserinfoDate = cmod;
				ApiRequests.syncLocal2Server(true, true);//本地数据较新，上传到服务器
				return;
			}
		}

		if (TextUtils.isEmpty(babyName)
				&& !TextUtils.isEmpty(Service.babyName)) {//服务器没有宝宝名而本地有，以本地为主
			ApiRequests.syncLocal2Server(true, true);
			return;
		}

		String weekUpTime = Utils.jsTryStr("weekup", userinfo);
		// "0" means the default 6:00; an "H:M" string such as "7:30" gives hour 7 and minute 30;
		// an empty value keeps the current time.
		if (weekUpTime.equals("0")) {
			application.setGetUpHour(6);
			application.setGetupMinute(0);
		} else if (!weekUpTime.equalsIgnoreCase("")) {
			String[] wut = weekUpTime.split(":");
			application.setGetUpHour(Integer.parseInt(wut[0]));
			application.setGetupMinute(Integer.parseInt(wut[1]));
		}
		;
		String sav = Utils.jsTryStr("sleeptime", userinfo);
		// Same rule as weekup, with 23:00 as the default for "0".
		if (sav.equals("0")) {
			application.setSleepHour(23);
			application.setSleepMinute(0);
		} else if (!sav.equalsIgnoreCase("")) {
			String[] s = sav.split(":");
			application.setSleepHour(Integer.parseInt(s[0]));
			application.setSleepMinute(Integer.parseInt(s[1]));
		}
		;
		// 单位为分钟
		int restSpan = Utils.jsTryInt("restspan", userinfo);
		// Integer division by 60: a restspan of 2700 gives 45, and values below 60 give 0. Zero or
		// negative keeps the current interval.
		if (restSpan > 0) {
			application.setInterval(restSpan / 60, false);
		}

		int restTime = Utils.jsTryInt("resttime", userinfo);
		// A positive resttime is divided the same way, so 600 gives 10; zero or less stores -1.
		if (restTime > 0) {
			application.setRelaxInterval(restTime / 60);
		} else {
			application.setRelaxInterval(-1);
		}

		int babyGendor = Utils.jsTryInt("babygender", userinfo);
		// -1 leaves the stored gender unchanged.
		if (babyGendor != -1) {
			application.setGender(babyGendor);
		}
		String birthday = Utils.jsTryStr("birthday", userinfo);
		application.setBirthday(birthday);
		// Aligns the local modify date with the server's, so the next same-account comparison sees
		// them as equal.
		Utils.setModifyUserInfoDate(cmodserver);
		String namemp3 = Utils.jsTryStr("namemp3", userinfo);
		// The name audio URL is requested again in two cases: when the file is missing under
		// AppConst.SDPATH, or when the name differs from Service.nameMp3. The second case includes
		// a change to an empty name.
		if (!TextUtils.isEmpty(namemp3)) {
			File f = new File(AppConst.SDPATH + "/dorronex/.xblenglish/13/"
					+ namemp3);
			if (!f.exists()) {
				refresh = true;
			}
		}
		application.setBabyName(babyName);
		application.setPinyin(Utils.jsTryStr("pinyin", userinfo));
		if (!namemp3.equalsIgnoreCase(Service.nameMp3)) {
			application.setNameMp3(namemp3);
			refresh = true;
		}
		if (refresh) {
			application.requestGetBabyNameMp3Url(namemp3);
		}
		return;
	}
}
