/*
 * Wraps the app's account, login, binding, subscription, profile and membership HTTP endpoints as
 * static methods that post form maps through OkhttpRequest. Most methods start from
 * createRequestMap, which gathers the shared device and app fields, and then add their own keys.
 * Login-type responses go through parseLoginInfo, sometimes via loginProcessConsiderguide. That
 * path writes the account into shared state, stores the verification key and then fetches
 * relate_uid through refreshRelateUid. Outcomes reach the UI as local broadcasts carrying RESULT 1
 * for rc 0, 2 for any other rc and 3 for network or parse failure, or through a Handler, an
 * OnCallBack or static fields in AppConst and Service. The static flags visitLogining and
 * syncedUserinfo stop visitor login and user-info sync from being repeated.
 */
package com.norvomex.main.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.activityutil.MD5;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.CartoonBuyInfo;
import com.norvomex.main.model.NickName;
import com.norvomex.main.net.ImageUploader;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static members. Each request method builds a fresh parameter map, posts it, and
 * reports back through local broadcasts, a Handler, a callback or shared static fields rather than
 * through return values.
 */
public class ApiRequests {
    public static String TAG = "ApiRequest";
    /**
     * Read once when the class is initialised, so BaseApplication.INSTANCE must already be set
     * before any member of this class is first touched; a null captured here stays null. It serves
     * as the Context for most request maps and as the holder of nickNames and of the
     * subscribe-once flag.
     */
    public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    /**
     * Handler message code sent by postNickNameToServer when a Handler is passed and the nickname
     * list has been applied.
     */
    public static final int MSG_UPDATENAME = 1000;
    /**
     * Handler message code sent by requestGetBabyNameMp3Url after the downloader returns a
     * non-null result.
     */
    public static final int MSG_DOWNED_NAMEMP3 = 1001;
    // ----  角色昵称 上传服务器接口
    private final static String NICKNAME_URL = "https://api.service.example/phonexbl/getBabynamepynew.php";
    /**
     * Sent as the app field by createRequestMap, uploadSoundRecogLog and getBuyInfo; the sign
     * input in both startBaiDuLogin variants also begins with the same literal "64".
     */
    public final static String APP_FLAG = "64";
    /**
     * Endpoint for reportSubscribeCocos; like subscribeUrl and NICKNAME_URL it has no debug
     * test-host switch, so debug builds also hit this host.
     */
    private final static String cocosSubscribeUrl = "https://wx.service.example/app/oncesubscribe/v2/send.app";


    /**
     * Endpoint for reportSubscribeResp.
     */
    private final static String subscribeUrl = "https://wx.service.example/app/oncesubscribe/weixin.app";
    /**
     * 游客登陆
     */
    public static String URL_LOGIN_VISITOR = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/session/login/visitor";
    /**
     * 获取登录的短信
     */
    public static String URL_GET_LOGIN_CODE = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/sms/logincode";

    /**
     * 验证code登陆
     */
    public static String URL_LOGIN_PHONE = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/session/login/phone";
    /**
     * 小度登陆
     */
    public static String URL_BAIDU_LOGIN_PHONE = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/session/login/sphone";

    /**
     * 密码登陆
     */
    public static String URL_LOGIN_PASSWORD = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/session/login/passwd";

    /**
     * 微信登陆
     */
    public static String URL_LOGIN_WEIXIN = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/session/login/weixin";
    /**
     * uid登陆
     */
    public static String URL_LOGIN_UID = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/session/login/uid";

    /**
     * 用户登录系统
     */
    public static String URL_LOGON_UID = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/session/logon/uid";

    /**
     * 修改密码
     */
    public static String URL_SET_PASSWORD = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/account/modifypasswd";

    /**
     * 微信绑定
     */
    public static String URL_BIND_WEIXIN = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/account/binweixin";

    /**
     * 扫码绑定
     */
    public static String URL_BIND_WXSCAN = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/account/binqrweixin";

    /**
     * 手机号绑定
     */
    public static String URL_BIND_PHONE = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/account/binphone";

    /**
     * 根据uid换取relate_uid（基础用户数据）
     */
    public static String URL_RELATE_UID = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/account/common/data";


    /**
     * 扫码登陆时，根据传回来的code，调用微信登陆api
     **/
    public final static String URL_CODE_CALLBACK = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/session/login/qrchange";


    /**
     * 保存宝宝头像
     */
    public static final String URL_SAVE_BABYHEAD = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/user/setheadimg";

    /** 获取app配置项参数 */
    public static final String URL_GET_APPCONFIG = "https://" + (LogUtil.DEBUG ? "test" : "") + "config.service.example/app/commoncfg";

    /** 声音识别数据上报 */
    public static final String URL_SOUND_UPLOADLOG = "https://" + (LogUtil.DEBUG ? "test" : "") + "uploadlog.service.example/xblensound.php";

    /** 获取注销/解绑的短信验证码 */
    public static String URL_GET_DELETE_SMSCODE = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/sms/deletecode";
    /**
     * 账号注销
     */
    public static String URL_ACCOUNT_DELETE = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/account/delete";

    /** 宝宝信息提交 */
    public static final String URL_SET_BABYINFO = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/user/setbabyinfo";

    /** 宝宝家长护眼设置提交 */
    public static final String URL_SET_BABYREST = "https://" + (LogUtil.DEBUG ? "test" : "") + "account.service.example/user/setbabyrest";

    /** 会员卡信息 */
    public static final String URL_MEMBER_INFO = "https://" + (LogUtil.DEBUG ? "test" : "") + "pay.service.example/user/member";

    /**
     * Builds the field set shared by most requests: app flag, device ids, oaid, app version,
     * passport id, channel, SIM and WeChat presence, OS, maker and model. wuid decides whether a
     * uid key is added at all, and withRelateUid picks Service.relate_uid over Service.uid. For
     * example, (cxt, true, true) sends uid = relate_uid, while (cxt, false, false) sends no uid
     * key. Each call returns a new map, so callers can add or overwrite keys without touching
     * other requests.
     */
    private static HashMap<String, String> createRequestMap(Context cxt, boolean wuid, boolean withRelateUid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app", APP_FLAG);
        if (wuid) {
            // The long uid is sent as its decimal string, so an account not yet logged in is sent
            // as "0".
            map.put("uid", String.valueOf(withRelateUid ? Service.relate_uid : Service.uid));
        }
        map.put("udid", Utils.getAndroidId(cxt));
        map.put("deviceid", Utils.getDeviceId(cxt));
        map.put("oaid", Service.oaid);
        map.put("device", Service.device);
        map.put("version", Utils.getAppVersionName(cxt));
        map.put("passportid", String.valueOf(Service.passport_id));
        map.put("channel", Service.BaiduMobAd_CHANNEL);
        // Boolean device traits are encoded as "1" or "0" strings, because every value in the form
        // map is a String.
        map.put("havesim", (Utils.hasSimCard(cxt) ? "1" : "0"));
        boolean isweixinhavezhuangstall = Utils.isWeixinInstalled();
        map.put("havewx", (isweixinhavezhuangstall ? "1" : "0"));
        map.put("os", Utils.getDeviceOsversion());
        map.put("maker", Utils.getDeviceManufacturer());
        map.put("model", Utils.getDeviceModel());

        return map;
    }

    public final static String LOAD_URL = "https://"
            + (LogUtil.DEBUG ? "test" : "") + "api.service.example/phonexbl/getV56BagData.php";

    /**
     * Appended to the reversed device and phone string before the first MD5 pass in both
     * startBaiDuLogin variants; changing it changes every sign they produce.
     */
    public final static String salt = "YOUR_SIGN_SALT";
    private final static String ENVSTR = "test";
    /////////////////////////////////////////////////////////////////// 接口区 ////////////////////////////////////////////////////////////////////////////
    public final static String URL_START_SHOW = "https://api.service.example/phonexbl/getStartShow.php";

    /**
     * Set true just before the visitor-login post and cleared in both of its callbacks. While it
     * is true, further startVisitLogin calls return at once, without a request and without a
     * broadcast.
     */
    private static boolean visitLogining = false;
    /**
     * Incremented in the visitor-login onSuccess after each response body is parsed, whatever its
     * rc; volatile so that other threads read the latest count.
     */
    public static volatile int visitCallcount = 0;
    /**
     * Set true by parseLoginInfo once a response carrying uinfo has been applied.
     * syncUserinfoByuid returns early while it is true, and its network failure sets it back to
     * false so that a later call retries.
     */
    public static boolean syncedUserinfo = false;
    public static boolean obtainedAppConfig = false;

    /// ///////////////////////////////////////////////////////////// 点击统计 /////////////////////////////////////////////////////////////////////////
    public static void ejitemClickStat(Context cxt, int goTag, String goTagId) {
        // Click statistics go out under relate_uid; this is the only caller in this class that
        // passes withRelateUid = true.
        HashMap<String, String> map = createRequestMap(cxt, true, true);
        map.put("bdata", goTagId);
        // Maps goTag to a suffix after "ej": 2 → "ejgs", 1 → "ejgw", 5 → "ejxt", 4 → "ejbx", 9 →
        // "ejjd", 6 → "ejzt", and any other value → plain "ej". For example, goTag 4 sends from =
        // "ejbx".
        map.put("from", "ej" + (goTag == 2 ? "gs" : (goTag == 1 ? "gw" : (goTag == 5 ? "xt" : (goTag == 4) ? "bx" : (goTag == 9) ? "jd" : (goTag == 6) ? "zt" : ""))));
        // Both callbacks are empty, so the click report is fire-and-forget: callers get no signal
        // and the result is never checked.
        OkhttpRequest.getInstance().post("http://wx.service.example/app/clicklog.app", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /// ***********************************************************微信订阅结果上报**********************************************************/
    public static void reportSubscribeResp(Context cxt, SubscribeMessage.Resp resp) {
        // Declared final so the callbacks can read the request values back into the broadcast. The
        // success intent echoes these values from the map, not from the response.
        final HashMap<String, String> map = createRequestMap(cxt, true, false);
        {
            map.put("openid", resp.openId);
            map.put("template_id", resp.templateID);
            map.put("action", resp.action);
            map.put("reserved", resp.reserved);
            map.put("scene", "" + resp.scene);
            // Tags the report with AppConst.wx_subscribe_transaction; the same value is returned
            // to listeners as the REASON extra.
            map.put("type", AppConst.wx_subscribe_transaction);
        }
        // Listeners on RECEIVE_WEIXIN_SUBSCRIBE get RESULT 1 for rc 0, RESULT 2 for any other rc,
        // and RESULT 3 for a parse error or a network failure. FAILCODE 1 accompanies every
        // non-success result.
        OkhttpRequest.getInstance().post(subscribeUrl, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                Intent intent = new Intent("RECEIVE_WEIXIN_SUBSCRIBE");
                JSONObject jsResult = null;
                int rc = -1;
                try {
                    // nextValue returns whatever JSON value the body begins with. An array or a
                    // bare value makes the cast throw ClassCastException, and an empty body throws
                    // JSONException; both land in the catch as RESULT 3.
                    Object json = new JSONTokener(result).nextValue();
                    jsResult = (JSONObject) json;
                    LogUtil.i("XBLYY_BASE", "parseSubscribe=========" + jsResult);
                    // rc falls back to -1 when it cannot be read, which sends the flow to the
                    // RESULT 2 branch.
                    rc = jsResult != null ? Utils.jsTryInt("rc", jsResult, -1) : -1;
                    // REASON is added only after the body has parsed into an object. On the
                    // exception path the broadcast carries RESULT 3 and FAILCODE 1 but no REASON,
                    // whereas the network-failure broadcast does include it.
                    intent.putExtra("REASON", map.get("type"));
                    if (rc == 0) {
                        // The application-wide subscribe-once flag is raised only when the server
                        // accepts the report with rc 0.
                        mBaseApplication.setWxsubscribeOnce(true);
                        intent.putExtra("RESULT", 1);
                        intent.putExtra("openid", map.get("openid"));
                        intent.putExtra("template_id", map.get("template_id"));
                        intent.putExtra("action", map.get("action"));
                        intent.putExtra("reserved", map.get("reserved"));
                        intent.putExtra("scene", map.get("scene"));
                    } else {
                        intent.putExtra("RESULT", 2);
                        intent.putExtra("FAILCODE", 1);
                    }
                } catch (Exception t) {
                    intent.putExtra("RESULT", 3);
                    intent.putExtra("FAILCODE", 1);
                }

                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String error) {
                // A network failure is reported with the same action and extras as a parse
                // failure, so listeners cannot tell the two apart.
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WEIXIN_SUBSCRIBE").putExtra("RESULT", 3).putExtra("REASON", map.get("type")).putExtra("FAILCODE", 1));
            }


        });
    }


    /**
     * cocos订阅结果上报
     **/
    public static void reportSubscribeCocos(Context cxt, SubscribeMessage.Resp resp) {
        // Same flow as reportSubscribeResp but posted to cocosSubscribeUrl. The tag goes under
        // location_tag instead of type, and the success broadcast carries only RESULT and REASON,
        // without the echoed subscription fields.
        final HashMap<String, String> map = createRequestMap(cxt, true, false);
        map.put("openid", resp.openId);
        map.put("template_id", resp.templateID);
        map.put("action", resp.action);
        map.put("reserved", resp.reserved);
        map.put("scene", "" + resp.scene);
        /** 跳转标记，统计点击量**/
        map.put("location_tag", AppConst.wx_subscribe_transaction);
        OkhttpRequest.getInstance().post(cocosSubscribeUrl, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                Intent intent = new Intent("RECEIVE_WEIXIN_SUBSCRIBE");
                JSONObject jsResult = null;
                int rc = -1;
                try {
                    Object json = new JSONTokener(result).nextValue();
                    jsResult = (JSONObject) json;
                    LogUtil.i("XBLYY_BASE", "parseSubscribeCocos=========" + jsResult);
                    rc = jsResult != null ? Utils.jsTryInt("rc", jsResult, -1) : -1;
                    intent.putExtra("REASON", map.get("location_tag"));
                    if (rc == 0) {
                        mBaseApplication.setWxsubscribeOnce(true);
                        intent.putExtra("RESULT", 1);
                    } else {
                        intent.putExtra("RESULT", 2);
                        intent.putExtra("FAILCODE", 1);
                    }
                } catch (Exception t) {
                    intent.putExtra("RESULT", 3);
                    intent.putExtra("FAILCODE", 1);
                }

                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_WEIXIN_SUBSCRIBE").putExtra("RESULT", 3).putExtra("REASON", map.get("location_tag")).putExtra("FAILCODE", 1));
            }
        });
    }

    ///***********************************************************获取登录验证码**********************************************************/
    public static void startReqLogincode(String phone) {
        // No uid is sent, because the code is requested before any login. The application instance
        // supplies the device fields.
        final HashMap<String, String> map = createRequestMap(mBaseApplication, false, false);
        map.put("phone", phone);
        // The sign comes from Norvomex.transValueToCocos with selector 1001 and the phone;
        // startReqDeletecode signs the same way.
        map.put("sign", Norvomex.transValueToCocos(1001, phone));
        // Overwrites the version that createRequestMap already put, using the same source, so the
        // value sent does not change.
        map.put("version", Utils.getAppVersionName(mBaseApplication));

        OkhttpRequest.getInstance().post(URL_GET_LOGIN_CODE, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent("RECEIVE_VERIFY_CODE");
                JSONObject jsResult = null;
                int rc = -1;
                try {
                    Object json = new JSONTokener(result).nextValue();
                    jsResult = (JSONObject) json;
                    rc = jsResult != null ? Utils.jsTryInt("rc", jsResult, -1) : -1;
                    if (jsResult != null) {
                        // The server tick is recorded whenever the body parses into an object,
                        // whatever the rc, so even a rejected request updates
                        // AppConst.lastServerTick.
                        AppConst.lastServerTick = Utils.jsTryLong("tm", jsResult);
                    }
                    if (rc == 0) {
                        intent.putExtra("RESULT", 1);
                    } else {
                        intent.putExtra("RESULT", 2);
                        // For a rejected request the server's msg, code and uniqid are passed on.
                        // org.json's optString and optInt give "" and 0 when those keys are
                        // absent.
                        intent.putExtra("FAILMSG", jsResult.optString("msg"));
                        intent.putExtra("FAILCODE", jsResult.optInt("code"));
                        intent.putExtra("FAILUNIQID", jsResult.optString("uniqid"));
                    }
                } catch (Exception t) {
                    intent.putExtra("RESULT", 3);
                }

                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_VERIFY_CODE").putExtra("RESULT", 3));
            }


        });
    }

    ///***********************************************************游客登录**********************************************************/
    public static void startVisitLogin(final boolean needBroadcast) {
        // Drops overlapping visitor logins silently; a dropped caller gets no broadcast even when
        // it asked for one.
        if (visitLogining) {
            return;
        }
        // A non-zero uid means an account is already present, so no request is made. The caller is
        // told of success, with RESULT 1, only if needBroadcast is set.
        if (Service.uid != 0) {
            if (needBroadcast) {
                LocalBroadcast
                        .getLocalBroadcast()
                        .sendBroadcast(
                                new Intent(
                                        "RECEIVE_LOGIN_VISITOR")
                                        .putExtra("RESULT", 1));
            }
            return;
        }
        LogUtil.e("XBLYY_BASE", "startVisitLogin uid:" + Service.uid + ",passportid:" + Service.passport_id);
        // The guard is raised before the post and lowered in both callbacks, so exactly one
        // visitor request can be in flight at a time.
        visitLogining = true;
        final HashMap<String, String> map = createRequestMap(mBaseApplication, false, false);

        OkhttpRequest.getInstance().post(URL_LOGIN_VISITOR, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                // Broadcast is set to false for the uid-changed flag, and the action is not
                // RECEIVE_GET_USERINFO, so parseLoginInfo clears the stored user info and replaces
                // it with the visitor account in the response.
                parseLoginInfo(result, "RECEIVE_LOGIN_VISITOR",
                        needBroadcast, false);
                // The guard is lowered only after parsing. A call made while parsing is still
                // rejected, and once parsing has set Service.uid, later calls take the uid != 0
                // shortcut.
                visitLogining = false;
                visitCallcount++;
                LogUtil.e("XBLYY_BASE", "startVisitLogin success uid:" + Service.uid + ",passportid:" + Service.passport_id);
            }

            @Override
            public void onFailure(String error) {
                // needBroadcast also governs the failure report, so silent callers hear nothing on
                // a network error either.
                if (needBroadcast) {
                    LocalBroadcast
                            .getLocalBroadcast()
                            .sendBroadcast(
                                    new Intent(
                                            "RECEIVE_LOGIN_VISITOR")
                                            .putExtra("RESULT", 3));
                }
                visitLogining = false;
            }

        });
    }



    ///***********************************************************用户登录系统**********************************************************/
    public static void startLogon() {
        // Posts the current uid to the logon endpoint. On rc 0 it sets AppConst.isLogonState,
        // which parseLoginInfo later keeps only for visitor logins.
        final HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        OkhttpRequest.getInstance().post(URL_LOGON_UID, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent("RECEIVE_LOGON_SYSTEM");
                JSONObject jsResult = null;
                int rc = -1;
                try {
                    // Here the body goes straight into the JSONObject constructor, so any
                    // non-object or empty body throws and becomes RESULT 3.
                    jsResult = new JSONObject(result);
                    LogUtil.i("XBLYY_HTTPPOST", "parseLogininfo=========" + jsResult);
                    rc = Utils.jsTryInt("rc", jsResult, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsResult);

                    if (rc == 0) {
                        intent.putExtra("RESULT", 1);
                        AppConst.isLogonState = true;
                    } else {
                        intent.putExtra("RESULT", 2);
                        intent.putExtra("FAILMSG", jsResult.optString("msg"));
                        intent.putExtra("FAILCODE", jsResult.optInt("code"));
                        intent.putExtra("FAILUNIQID", jsResult.optString("uniqid"));
                    }
                } catch (Exception e) {
                    intent.putExtra("RESULT", 3);
                }

                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGON_SYSTEM").putExtra("RESULT", 3));
            }

        });


    }

    ///***********************************************************密码登录**********************************************************/
    public static void startLogin(String phone, String pwd, String uid) {
        // Phone and password go in the form body without a uid. The reply is parsed on
        // RECEIVE_LOGIN_PHONE, the same action startCodeLogin uses, so listeners cannot tell by
        // action which of the two produced it.
        HashMap<String, String> map = createRequestMap(mBaseApplication, false, false);
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("version", Utils.getAppVersionName(mBaseApplication));
        OkhttpRequest.getInstance().post(URL_LOGIN_PASSWORD, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                parseLoginInfo(result, "RECEIVE_LOGIN_PHONE", true, false);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGIN_PHONE").putExtra("RESULT", 3));
            }


        });
    }

    ///***********************************************************verify code登陆**********************************************************/
    public static void startCodeLogin(Context cxt, String phone, String code) {
        // The SMS code from startReqLogincode is exchanged for a session; a successful reply
        // replaces the locally stored account through parseLoginInfo.
        HashMap<String, String> map = createRequestMap(cxt, false, false);
        map.put("phone", phone);
        map.put("code", code);
        OkhttpRequest.getInstance().post(URL_LOGIN_PHONE, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                parseLoginInfo(result, "RECEIVE_LOGIN_PHONE", true, false);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGIN_PHONE").putExtra("RESULT", 3));
            }


        });
    }

    ///***********************************************************小度登录**********************************************************/
    public static void startBaiDuLogin(Context cxt, String phone) {

        // The sign is built from "64" + device + deviceid + phone + udid. This string is reversed,
        // salted and hashed with MD5, two characters of the hash are swapped, and the result is
        // hashed again. For example, device "d", deviceid "e", phone "p" and udid "u" give
        // "64depu", which reverses to "uped46" before the salt is appended.
        HashMap<String, String> map = createRequestMap(cxt, false, false);
        String str = "64" + Service.device + Service.deviceid + phone + Service.udid;
        LogUtil.e(TAG, "str " + str);
        str = new StringBuilder(str).reverse().toString();
        LogUtil.e(TAG, "str  reverse " + str);
        String str_a = MD5.md5(str + salt);
        LogUtil.e(TAG, "str  md5 后 ：：  " + str_a);
        StringBuilder builder = new StringBuilder(str_a);
        // The character at index 5 is saved before it is overwritten, and then indices 5 and 23 of
        // the first hash trade places. The hash therefore needs at least 24 characters; a shorter
        // one makes charAt throw before any request or broadcast happens.
        char val = str_a.charAt(5);
        builder.replace(5, 6, str_a.charAt(23) + "");
        builder.replace(23, 24, val + "");
        LogUtil.e(TAG, "str  sign____1_ " + builder);
        String sign = MD5.md5(builder.toString());
        LogUtil.e(TAG, "str  sign____end_ " + sign);

        // device, deviceid and udid are overwritten with the Service values, so the server
        // receives exactly the values that went into the sign rather than the ones
        // createRequestMap read through Utils.
        map.put("phone", phone);
        map.put("sign", sign);
        map.put("device", Service.device);
        map.put("deviceid", Service.deviceid);
        map.put("udid", Service.udid);
        OkhttpRequest.getInstance().post(URL_BAIDU_LOGIN_PHONE, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, "startBaiDuLogin " + result);
                // Replies on RECEIVE_XIAODU_LOGIN_PHONE; the main-screen variant below uses its
                // own action so that each screen hears only its own login.
                parseLoginInfo(result, "RECEIVE_XIAODU_LOGIN_PHONE", true, false);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_XIAODU_LOGIN_PHONE").putExtra("RESULT", 3));
            }


        });
    }

    ///***********************************************************主页的小度登录**********************************************************/
    public static void startMainBaiDuLogin(Context cxt, String phone) {
        // Repeats the sign and request of startBaiDuLogin line for line, differing only in the
        // broadcast action RECEIVE_MAIN_XIAODU_LOGIN_PHONE. Any change to the sign must be made in
        // both methods.
        HashMap<String, String> map = createRequestMap(cxt, false, false);
        String str = "64" + Service.device + Service.deviceid + phone + Service.udid;
        LogUtil.e(TAG, "str " + str);
        str = new StringBuilder(str).reverse().toString();
        LogUtil.e(TAG, "str  reverse " + str);
        String str_a = MD5.md5(str + salt);
        LogUtil.e(TAG, "str  md5 后 ：：  " + str_a);
        StringBuilder builder = new StringBuilder(str_a);
        char val = str_a.charAt(5);
        builder.replace(5, 6, str_a.charAt(23) + "");
        builder.replace(23, 24, val + "");
        LogUtil.e(TAG, "str  sign____1_ " + builder);
        String sign = MD5.md5(builder.toString());
        LogUtil.e(TAG, "str  sign____end_ " + sign);

        map.put("phone", phone);
        map.put("sign", sign);
        map.put("device", Service.device);
        map.put("deviceid", Service.deviceid);
        map.put("udid", Service.udid);
        OkhttpRequest.getInstance().post(URL_BAIDU_LOGIN_PHONE, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, "startBaiDuLogin " + result);
                parseLoginInfo(result, "RECEIVE_MAIN_XIAODU_LOGIN_PHONE", true, false);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_MAIN_XIAODU_LOGIN_PHONE").putExtra("RESULT", 3));
            }


        });
    }

    ///***********************************************************解析登录结果**********************************************************/
    private static void parseLoginInfo(final String result, final String broadcastStr, boolean isBroadcast, boolean isuidSureChanged) {
        // Shared handler for login, bind and user-sync replies. On rc 0 it applies uinfo and
        // uwinfo, stores the verification key, then triggers refreshAccountBaseinfo and possibly a
        // main-view reset. It ends by broadcasting RESULT 1, 2 or 3 on broadcastStr with the hpwd
        // and isuidSureChanged extras, unless a background sync reply for another uid makes it
        // return early.
        Intent intent = new Intent(broadcastStr);
        JSONObject jsResult = null;
        int rc = -1;
        try {

            Object json = new JSONTokener(result).nextValue();
            jsResult = (JSONObject) json;
            LogUtil.i("XBLYY_HTTPPOST", "parseLogininfo=========" + jsResult);
            rc = jsResult != null ? Utils.jsTryInt("rc", jsResult, -1) : -1;
            if (jsResult != null) {
                AppConst.lastServerTick = Utils.jsTryLong("tm", jsResult);
            }
            if (rc == 0) {
                // hpwd is true only when uinfo exists and its havepwd is exactly 1. It is worked
                // out before any early return so the success intent can carry it.
                JSONObject jsUinfo = Utils.jsTryJSONObject("uinfo", jsResult);
                boolean havepwd = (jsUinfo != null && 1 == Utils.jsTryInt("havepwd", jsUinfo));
                // Marks a background user sync, meaning a RECEIVE_GET_USERINFO reply with
                // isuidSureChanged false. Such a reply must match the current account, and it is
                // never allowed to wipe local data or replace the verification key.
                boolean bInterUserinfo = (broadcastStr.equals("RECEIVE_GET_USERINFO") && !isuidSureChanged);
                if (!jsResult.isNull("uinfo")) {
                    JSONObject jsonUinfo = jsResult.optJSONObject("uinfo");
                    // A sync reply for a different uid is dropped without any broadcast, even when
                    // isBroadcast is true. For example, local uid 100 with reply uid 200 returns
                    // here, while a local uid of 0 accepts any reply.
                    if (bInterUserinfo) {
                        if (Service.uid != 0) {
                            if (Service.uid != Utils.jsTryLong("uid", jsonUinfo)) {
                                return;
                            }
                        }
                    } else {
                        // Every other path treats the reply as a new account: stored user info is
                        // wiped and the baby-head upload counter is reset to 0 before the new
                        // values are parsed in.
                        Utils.clearUserInfo();
                        Utils.setAppIntinfo("KEY_BABYHEAD_UPLOADTIMES", 0);
                    }

                    syncedUserinfo = true;
                    // During parsing, isLogonState survives only for a visitor login, and
                    // afterwards it is forced false on every path. For example, a phone login that
                    // arrives after startLogon set the flag parses with the flag false.
                    if (AppConst.isLogonState) {
                        AppConst.isLogonState = (broadcastStr.equals("RECEIVE_LOGIN_VISITOR"));
                    }
                    UserInfoParser.parse(jsonUinfo, isuidSureChanged);
                    AppConst.isLogonState = false;
                }
                // uwinfo is applied whenever it is present. getJSONObject throws if the value is
                // not an object, and that reply becomes RESULT 3 even though uinfo may already
                // have been applied.
                if (!jsResult.isNull("uwinfo")) {
                    JSONObject jsonUwinfo = jsResult.getJSONObject("uwinfo");
                    UserInfoParser.parseWxinfo(jsonUwinfo);
                }
                // The key is stored only outside background sync and only when it is non-empty;
                // startSetuppwd later sends it back through Utils.getVerificationKey.
                if (!bInterUserinfo) {
                    if (!jsResult.isNull("key")) {
                        String key = jsResult.optString("key");
                        if (!TextUtils.isEmpty(key)) {
                            Utils.setVerificationKey(key);
                        }
                    }
                }

                intent.putExtra("RESULT", 1);
                intent.putExtra("hpwd", havepwd);
                // Each successful parse starts a relate_uid fetch, so a new account also gets its
                // related id refreshed.
                refreshAccountBaseinfo();
                // The main view is reset only when the main instance exists and is in the
                // foreground; otherwise this step is skipped.
                if (Norvomex.instance != null
                        && Norvomex.instance.isForeground()) {
                    Norvomex.instance.resetXbltoMainViewOnGlThread();
                }
            } else {
                // As in the other handlers, a rejected reply forwards msg, code and uniqid, which
                // default to "" and 0 when absent.
                intent.putExtra("RESULT", 2);
                intent.putExtra("FAILMSG", jsResult.optString("msg"));
                intent.putExtra("FAILCODE", jsResult.optInt("code"));
                intent.putExtra("FAILUNIQID", jsResult.optString("uniqid"));
            }
        } catch (Exception t) {
            intent.putExtra("RESULT", 3);
        }
        // Added on every path that reaches here, including failures, so listeners can always read
        // isuidSureChanged.
        intent.putExtra("isuidSureChanged", isuidSureChanged);
        // Of the callers in this class, only startVisitLogin can pass false, in which case the
        // user data is applied without notifying anyone.
        if (isBroadcast) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
        }
    }

    /**
     * Currently only fetches relate_uid for the account, through refreshRelateUid.
     */
    public static void refreshAccountBaseinfo() {
        refreshRelateUid(mBaseApplication);
    }

    ///***********************************************************根据uid获取用户信息**********************************************************/
    /**
     * 根据uid获取用户信息
     */
    public static void syncUserinfoByuid(boolean isuidSureChanged) {
        // Preconditions: runs at most once until syncedUserinfo is cleared, and never without a
        // logged-in uid.
        if (syncedUserinfo) {
            return;
        }
        if (Service.uid == 0) {
            return;
        }
        LogUtil.e("XBLYY_BASE", "syncUserinfoByuid uid:" + Service.uid + ",passportid:" + Service.passport_id + ",pushClientId:" + Service.pushcid);
        HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        // The push client id is sent only in debug builds, and as "" when it is empty.
        if (LogUtil.DEBUG) {
            map.put("pushcid", TextUtils.isEmpty(Service.pushcid) ? "" : Service.pushcid);
        }
        OkhttpRequest.getInstance().post(URL_LOGIN_UID, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                // When isuidSureChanged is true, parseLoginInfo skips the uid-match check and
                // replaces the local account with the reply.
                parseLoginInfo(result, "RECEIVE_GET_USERINFO", true, isuidSureChanged);
                LogUtil.e("XBLYY_BASE", "syncUserinfoByuid successs uid:" + Service.uid + ",passportid:" + Service.passport_id);
            }

            @Override
            public void onFailure(String error) {
                // Leaves the flag false so that a later call can retry, and tells listeners of the
                // failure with RESULT 3.
                syncedUserinfo = false;
                LocalBroadcast.getLocalBroadcast().sendBroadcast(
                        new Intent("RECEIVE_GET_USERINFO").putExtra("RESULT", 3));
            }
        });
    }


    /**
     * 刷新用户账号基础数据
     */
    public static void refreshRelateUid(Context cxt) {
        HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        OkhttpRequest.getInstance().post(URL_RELATE_UID, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsResult = new JSONObject(result);
                    int rc = Utils.jsTryInt("rc", jsResult, -1);
                    if (rc == 0 && !jsResult.isNull("info")) {
                        JSONObject jsinfo = Utils.jsTryJSONObject("info", jsResult);
                        long new_relate_uid = Utils.jsTryLong("relate_uid", jsinfo);
                        // Only a positive relate_uid is stored; 0 or a missing value keeps the old
                        // one. An unparsable body is only logged and a network failure is ignored,
                        // so callers never learn about either.
                        if (new_relate_uid > 0) {
                            Utils.setRelateUid(new_relate_uid);
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    ///***********************************************************据扫码返回的code换取用户信息**********************************************************/

    public static void getuinfoBycode(final Context cxt, String code) {
        // Sends the current uid together with the scan code, and routes the reply through the
        // new-user check on RECEIVE_LOGIN_WXSCAN.
        HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        map.put("code", code);
        OkhttpRequest.getInstance().post(URL_CODE_CALLBACK, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                loginProcessConsiderguide(cxt, result, "RECEIVE_LOGIN_WXSCAN");
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGIN_WXSCAN").putExtra("RESULT", 3));
            }


        });
    }

    ///***********************************************************密码设置**********************************************************/

    public static void startSetuppwd(String phone, String pwd) {
        // Relies on the verification key stored by an earlier successful login reply; the password
        // change is tied to that key and the phone, not to a uid.
        final HashMap<String, String> map = createRequestMap(mBaseApplication, false, false);
        map.put("phone", phone);
        map.put("key", Utils.getVerificationKey());
        map.put("password", pwd);

        OkhttpRequest.getInstance().post(URL_SET_PASSWORD, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                Intent intent = new Intent("RECEIVE_SET_PASSWORD");
                JSONObject jsResult = null;
                int rc = -1;
                try {
                    Object json = new JSONTokener(result).nextValue();
                    jsResult = (JSONObject) json;
                    LogUtil.i("XBLYY_HTTPPOST", "parseeSetpwd=========" + jsResult);
                    rc = jsResult != null ? Utils.jsTryInt("rc", jsResult, -1) : -1;
                    if (jsResult != null) {
                        AppConst.lastServerTick = Utils.jsTryLong("tm", jsResult);
                    }
                    if (rc == 0) {
                        intent.putExtra("RESULT", 1);
                    } else {
                        intent.putExtra("RESULT", 2);
                        intent.putExtra("FAILMSG", jsResult.optString("msg"));
                        intent.putExtra("FAILCODE", jsResult.optInt("code"));
                        intent.putExtra("FAILUNIQID", jsResult.optString("uniqid"));
                    }
                } catch (Exception e) {
                    intent.putExtra("RESULT", 3);
                }

                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_SET_PASSWORD").putExtra("RESULT", 3));
            }


        });


    }


    ///***********************************************************新用户判定出现提示框**********************************************************/
    private static void loginProcessConsiderguide(Context cxt, final String result, final String broadcastStr) {
        // Lets a user who is still in the new-user guide choose between the account in the reply
        // and staying on the current one. Without the guide flag it goes straight to
        // parseLoginInfo.
        if (AppConst.isNewuserGuidelogin) {
            // The flag is cleared before the reply is inspected, so the prompt is considered at
            // most once per raising of the flag, even when parsing fails.
            AppConst.isNewuserGuidelogin = false;
            JSONObject jsResult = null;
            boolean shouldShowTips = false;
            try {
                Object json = new JSONTokener(result).nextValue();
                jsResult = (JSONObject) json;
                int rc = jsResult != null ? Utils.jsTryInt("rc", jsResult, -1) : -1;
                // The prompt is shown only when rc is 0, uinfo exists and its uid differs from the
                // local one. For example, reply uid 500 with local uid 300 shows the prompt, while
                // equal uids fall through to normal parsing.
                shouldShowTips = (rc == 0 && !jsResult.isNull("uinfo")
                        && Utils.jsTryLong("uid", jsResult.optJSONObject("uinfo")) != Service.uid);

            } catch (Exception e) {

                e.printStackTrace();
            }
            if (shouldShowTips) {
                // cxt must be an Activity here, because the dialog is shown on that activity's UI
                // thread.
                final Activity act = (Activity) cxt;
                if (act != null) {

                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogFactory.showSimplePromptDialog(act, new DialogAdapter() {
                                @Override
                                public void onLeftClick() {
                                    // The continue-login button applies the reply as a normal
                                    // login, replacing the local account and broadcasting the
                                    // outcome.
                                    parseLoginInfo(result, broadcastStr, true, false);
                                }

                                @Override
                                public void onRightClick() {
                                    // The visitor-login button reports success without parsing, so
                                    // the local account stays as it is. Closing the dialog does
                                    // nothing and sends no broadcast at all.
                                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(broadcastStr).putExtra("RESULT", 1));
                                }

                                @Override
                                public void onCloseClick() {
                                }
                            }.putParameter("leftCommandRid", R.string.continuelogin)
                                    .putParameter("rightCommandRid", R.string.visitorlogin)
                                    .putParameter("leftColor", Color.parseColor("#000000"))
                                    .putParameter("fontBold", false)
                                    .putParameter("promptSize", 11)
                                    .putParameter("promptRId", R.string.guidelogintip));
                        }
                    });
                } else {
                    // With no activity, the reply is also acknowledged with RESULT 1 and never
                    // applied.
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(broadcastStr).putExtra("RESULT", 1));
                }
                return;
            }
        }
        // Default path, reached when the guide flag was not set or the uid matched.
        parseLoginInfo(result, broadcastStr, true, false);
    }


///***********************************************************微信登录接口**********************************************************/

    public static void startWeixinLogin(final Context cxt, String code) {
        // No uid is sent: the WeChat auth code alone identifies the user, and the reply goes
        // through the new-user check on RECEIVE_LOGIN_WEIXIN.
        final HashMap<String, String> map = createRequestMap(cxt, false, false);
        map.put("code", code);

        OkhttpRequest.getInstance().post(URL_LOGIN_WEIXIN, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                loginProcessConsiderguide(cxt, result, "RECEIVE_LOGIN_WEIXIN");
                // The guide statistic fires on any reply body, whatever its rc or the dialog
                // choice, and only once per raising of guideWxlogin.
                if (AppConst.guideWxlogin) {
                    AppConst.guideWxlogin = false;
                    Norvomex.executeBaiduTongjiOnGlThread("showlogindialog", "wxloginsucc");
                }
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_LOGIN_WEIXIN").putExtra("RESULT", 3));
            }


        });


    }

///***********************************************************微信绑定接口**********************************************************/

    public static void startWeixinBind(Context cxt, String code) {
        // Sends the current uid with the auth code. Because the reply goes through the full parse,
        // stored user info is cleared and rebuilt from the returned uinfo.
        HashMap<String, String> map = createRequestMap(cxt, true, false);
        map.put("code", code);

        OkhttpRequest.getInstance().post(URL_BIND_WEIXIN, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                parseLoginInfo(result, "RECEIVE_BIND_WEIXIN", true, false);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_BIND_WEIXIN").putExtra("RESULT", 3));
            }


        });
    }

///***********************************************************扫码绑定接口**********************************************************/

    public static void startWxscanBind(Context cxt, String code) {
        // Same as startWeixinBind but for a scanned code, broadcasting on RECEIVE_BIND_WXSCAN.
        HashMap<String, String> map = createRequestMap(cxt, true, false);
        map.put("code", code);

        OkhttpRequest.getInstance().post(URL_BIND_WXSCAN, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                parseLoginInfo(result, "RECEIVE_BIND_WXSCAN", true, false);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_BIND_WXSCAN").putExtra("RESULT", 3));
            }


        });
    }


///***********************************************************手机号绑定接口**********************************************************/

    public static void startMobileBind(String uid, String phone, String code) {
        // The uid sent comes from Service through createRequestMap, and the SMS code proves
        // ownership of the phone. The reply is parsed like a login on RECEIVE_BIND_PHONE.
        HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        map.put("phone", phone);
        map.put("code", code);
        OkhttpRequest.getInstance().post(URL_BIND_PHONE, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                parseLoginInfo(result, "RECEIVE_BIND_PHONE", true, false);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_BIND_PHONE").putExtra("RESULT", 3));
            }


        });

    }

///***********************************************************保存头像接口**********************************************************/

    public static void saveBabyHead(final boolean isWechatHead) {
        // Uploads babyhead.jpg from AppConst.MENU_INFO_DIRECTORY with the shared fields and the
        // current uid; the upload itself and its reporting are up to ImageUploader.
        HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        ImageUploader uploader = new ImageUploader(isWechatHead);
        uploader.start(mBaseApplication, URL_SAVE_BABYHEAD, AppConst.MENU_INFO_DIRECTORY + "babyhead.jpg", map);
    }




    ///***********************************************************角色昵称发送到接口**********************************************************/

    public static void postNickNameToServer(final String babyName, final Handler hand) {
        // No uid key is set through createRequestMap; the uid is sent under blid instead.
        final HashMap<String, String> map = createRequestMap(mBaseApplication, false, false);
        map.put("babyname", babyName); // 宝宝的姓名
        map.put("blid", String.valueOf(Service.uid));

        OkhttpRequest.getInstance().post(NICKNAME_URL, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a res of "OK" is processed. Any other res, or none, does nothing and
                    // leaves isAcceptMessage and isShowSystemBusy as they were.
                    if (!jsonObject.isNull("res")) {
                        String res = jsonObject.getString("res");
                        if ("OK".equals(res)) {
                            JSONArray otherpinyins = Utils.jsTryJSONArray("otherpinyin", jsonObject);
                            List<NickName> otherNickNames = new ArrayList<NickName>();
                            for (int i = 0; i < otherpinyins.length(); i++) {
                                JSONObject obj = Utils.jsTryJSONObject(i, otherpinyins);
                                if (obj != null) {
                                    NickName nickName = new NickName();
                                    if (!obj.isNull("namemp3")) {
                                        nickName.setNamemp3(obj.getString("namemp3"));
                                        if (!obj.isNull("pinyin")) {
                                            nickName.setPinyin(obj.getString("pinyin"));
                                            otherNickNames.add(nickName);
                                        }
                                    }
                                }
                            }

                            // getJSONArray throws when pinyin is missing or is not an array, and
                            // the catch then clears both flags without publishing anything.
                            JSONArray array = jsonObject.getJSONArray("pinyin");
                            List<NickName> nickNames = new ArrayList<NickName>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // An entry is kept only when both namemp3 and pinyin are present
                                // and not null. For example, {"namemp3":"a.mp3"} without pinyin is
                                // dropped.
                                if (object != null) {
                                    NickName nickName = new NickName();
                                    if (!object.isNull("namemp3")) {
                                        nickName.setNamemp3(object.getString("namemp3"));
                                        if (!object.isNull("pinyin")) {
                                            nickName.setPinyin(object.getString("pinyin"));
                                            nickNames.add(nickName);
                                        }
                                    }
                                }
                            }
                            // The list is published only while isAcceptMessage is still set, which
                            // lets a cleared flag discard a late reply. Publishing clears both
                            // flags.
                            if (AppConst.isAcceptMessage) {
                                mBaseApplication.nickNames = nickNames;
                                AppConst.isAcceptMessage = false;
                                AppConst.isShowSystemBusy = false;
                                // Without a Handler the update goes out as the
                                // norvomex_update_name broadcast; with one, it goes out as
                                // MSG_UPDATENAME.
                                if (hand == null) {
                                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("norvomex_update_name"));
                                } else {
                                    hand.sendEmptyMessage(MSG_UPDATENAME);
                                }
                            }
                        }
                    }
                } catch (Exception t) {
                    AppConst.isAcceptMessage = false;
                    AppConst.isShowSystemBusy = false;
                }
            }

            @Override
            public void onFailure(String error) {
                // A network failure clears both flags, so the waiting state ends with nothing
                // published.
                AppConst.isAcceptMessage = false;
                AppConst.isShowSystemBusy = false;
            }


        });
    }

    ///***********************************************************请求宝宝姓名昵称声音地址**********************************************************/
    public static void requestGetBabyNameMp3Url(final String baobaoMp3Url, final Handler hand) {
        // Only a non-null name that contains ".mp3" is fetched; anything else returns without a
        // thread or a message.
        if (baobaoMp3Url != null && baobaoMp3Url.indexOf(".mp3") >= 0) {
            // The download runs on a new thread, so the calling thread is not blocked.
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpDownLoader mHttpDownloader = new HttpDownLoader();
                    // The given name is appended as a path under the fixed media address; it is
                    // not encoded first.
                    String mRetString = mHttpDownloader.downloadMp3("http://media.service.example/gsmp3/bnamemp3/" + baobaoMp3Url);
                    // A null result ends the thread with no stop call and no message, so the
                    // Handler hears nothing on failure.
                    if (mRetString == null) {
                        return;
                    }
                    mHttpDownloader.stop();
                    if (hand != null) {
                        hand.sendEmptyMessage(MSG_DOWNED_NAMEMP3);
                    }
                }


            });
            mThread.start();
        }
    }


    ///***********************************************************补全宝宝资料**********************************************************/

    public static void setBabyInfo(int babygender, long birthday, String babyname, String namepinyin, String namemp3) {
        // Sends the baby profile under the current uid. The only effect of a reply is to update
        // AppConst.lastServerTick, and failures are silent.
        final HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        map.put("babygender", String.valueOf(babygender));
        // birthday is sent as the long value it is given; syncLocal2Server passes milliseconds
        // from Utils.getMillisecondsOfBirth.
        map.put("birthday", String.valueOf(birthday));
        map.put("babyname", babyname);
        map.put("namepinyin", namepinyin);
        map.put("namemp3", namemp3);
        OkhttpRequest.getInstance().post(URL_SET_BABYINFO, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                JSONObject jsResult = null;
                int rc = -1;
                try {
                    // An empty body is skipped, and a non-object body is swallowed by the empty
                    // catch.
                    if (!TextUtils.isEmpty(result)) {
                        Object json = new JSONTokener(result).nextValue();
                        jsResult = (JSONObject) json;
                        LogUtil.i("XBLYY_BASE", "setBabyInfo 返回信息=========" + jsResult);
                        if (jsResult != null) {
                            rc = jsResult != null ? Utils.jsTryInt("rc", jsResult, -1) : -1;
                            AppConst.lastServerTick = Utils.jsTryLong("tm", jsResult);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String error) {

            }

        });


    }


    ///***********************************************************家长护眼设置**********************************************************/

    public static void setBabyRest(int studytime, long restinterval, String weekTime, String sleepTime) {
        final HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);

        // Minutes are turned into seconds for the server. For example, studytime 30 is sent as
        // "1800" and restinterval 10 as "600".
        map.put("resttime", String.valueOf(studytime * 60));
        map.put("restspan", String.valueOf(restinterval * 60));
        map.put("weekup", weekTime);
        map.put("sleeptime", sleepTime);

        OkhttpRequest.getInstance().post(URL_SET_BABYREST, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {

                JSONObject jsResult = null;
                int rc = -1;
                try {
                    if (!TextUtils.isEmpty(result)) {
                        Object json = new JSONTokener(result).nextValue();
                        jsResult = (JSONObject) json;
                        LogUtil.i("XBLYY_BASE", "setBabyInfo 返回信息=========" + jsResult);
                        if (jsResult != null) {
                            rc = jsResult != null ? Utils.jsTryInt("rc", jsResult, -1) : -1;
                            AppConst.lastServerTick = Utils.jsTryLong("tm", jsResult);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(String error) {

            }


        });


    }


    ///***********************************************************提交宝宝资料到服务器（包括宝宝信息和护眼设置）**********************************************************/

    public static void syncLocal2Server(boolean isNeedSyncBabyinfo, boolean isNeedSyncBabyrest) {
        // Each flag starts its own independent post, and both read their values from Service at
        // the moment of the call.
        if (isNeedSyncBabyinfo) {
            String babyname = Service.babyName;
            int babygender = Service.gender;
            String birthday = Service.birthday;
            String pinyin = Service.pinyin;
            String namemp3 = Service.nameMp3;
            setBabyInfo(babygender, Utils.getMillisecondsOfBirth(birthday), babyname, pinyin, namemp3);
        }

        if (isNeedSyncBabyrest) {
            // Hours and minutes are zero-padded to two digits each. For example, getupHour 7 and
            // getupMinute 5 give "07:05".
            String weekUpTime = (String.format("%02d", Service.getupHour) + ":" +
                    String.format("%02d", Service.getupMinute));
            String slpTime = (String.format("%02d", Service.sleepHour) + ":" +
                    String.format("%02d", Service.sleepMinute));

            // relax_interval becomes studytime (sent as resttime) and interval becomes
            // restinterval (sent as restspan); both are multiplied by 60 inside setBabyRest.
            setBabyRest(Service.relax_interval, Service.interval, weekUpTime, slpTime);

        }
    }

    ///***********************************************************获取会员购买信息**********************************************************/
    public static  void getBuyInfo() {
        // Uses its own minimal map rather than createRequestMap, so no device fields are sent; uid
        // and token both carry relate_uid.
        HashMap<String,String> map = new HashMap<>();
        map.put("uid",Service.relate_uid+"");
        map.put("token",Service.relate_uid+"");
        map.put("app",APP_FLAG+"");
        map.put("buyver", AppConst.CURRENT_VERSION);
        // The test or live pay host is chosen at call time, whereas URL_MEMBER_INFO fixes the same
        // path when the class is initialised.
        OkhttpRequest.getInstance().post((LogUtil.DEBUG ? "https://testpay.service.example/" : "https://pay.service.example/")
                + "user/member", map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onFailure(String error) {
                // A network failure only shows a toast and leaves vipTypeInfoMap and
                // mCartoonBuyInfo as they were.
                ToastUtils.show("网络出错，请退出重试");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // Cleared before parsing, so a parse error or a non-zero rc leaves
                    // vipTypeInfoMap null, and readers must handle null.
                    AppConst.vipTypeInfoMap  = null ;
                    // Gson returns null for an empty body, so getRc then throws
                    // NullPointerException, which the Throwable catch turns into the parse-error
                    // toast.
                    AppConst.mCartoonBuyInfo = new Gson().fromJson(result,CartoonBuyInfo.class);

                    if ( AppConst.mCartoonBuyInfo.getRc() == 0 ){
                        AppConst.vipTypeInfoMap = new HashMap<>();
                        // Each member entry with vip 1 adds its goods_id as both key and value.
                        // For example, goods 11 with vip 1 and goods 12 with vip 0 give {11=11}.
                        for (int i = 0 ;  i <  AppConst.mCartoonBuyInfo.getInfo().getMember_info().size() ; i ++){
                            if ( AppConst.mCartoonBuyInfo.getInfo().getMember_info().get(i).getVip() == 1 ){
                                int code = AppConst.mCartoonBuyInfo.getInfo().getMember_info().get(i).getGoods_id();
                                LogUtil.e("tag21","cartoon parent_node = "+code);
                                AppConst.vipTypeInfoMap.put(code,code);
                            }
                        }
                        // Listeners are told to refresh only after the map has been rebuilt from
                        // an rc 0 reply.
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("refreshCartoon"));
                    }else{
                        ToastUtils.show("数据解析出错，请退出重试");
                    }
                }catch (Throwable t){
                    LogUtil.e("tag21","t = "+t.toString());
                    ToastUtils.show("数据解析出错，请退出重试");
                }
            }
        });
    }

    ///***********************************************************获取服务器全局配置**********************************************************/

    private static String downConfigData(String strurl) {
        // Plain GET with a 5000 ms connect timeout and no read timeout set. It returns the body on
        // HTTP 200 and "" on any other status or any exception.
        try {
            StringBuffer dataBuffer = new StringBuffer();
            URL url = new URL(strurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int nResponseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == nResponseCode) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine = null;

                    // readLine strips line endings, so the lines are joined with nothing between
                    // them: "a\nb" comes back as "ab".
                    while (((inputLine = reader.readLine()) != null)) {
                        dataBuffer.append(inputLine);
                    }

                    return dataBuffer.toString();
                } catch (Exception ex) {

                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception ex) {

                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return "";
    }

        ///***********************************************************声音识别数据上报**********************************************************/

    public static void uploadSoundRecogLog(Context cxt, String frm, String text, int type, String url, int grade) {
        // Builds a JSON body with the same fields as createRequestMap, using Service.uid, plus the
        // recognition details. type and grade are sent as strings.
        final JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("app", APP_FLAG);
            jsObject.put("uid", String.valueOf(Service.uid));
            jsObject.put("udid", Utils.getAndroidId(cxt));
            jsObject.put("deviceid", Utils.getDeviceId(cxt));
            jsObject.put("oaid", Service.oaid);
            jsObject.put("device", Service.device);
            jsObject.put("version", Utils.getAppVersionName(cxt));
            jsObject.put("passportid", String.valueOf(Service.passport_id));
            jsObject.put("channel", Service.BaiduMobAd_CHANNEL);
            jsObject.put("havesim", (Utils.hasSimCard(cxt) ? "1" : "0"));
            boolean isweixinhavezhuangstall = Utils.isWeixinInstalled();
            jsObject.put("havewx", (isweixinhavezhuangstall ? "1" : "0"));
            jsObject.put("os", Utils.getDeviceOsversion());
            jsObject.put("maker", Utils.getDeviceManufacturer());
            jsObject.put("model", Utils.getDeviceModel());
            jsObject.put("frm", frm);
            jsObject.put("text", text);
            jsObject.put("type", String.valueOf(type));
            jsObject.put("url", url);
            jsObject.put("grade", String.valueOf(grade));
        } catch (Exception e) {

        }
        // Whatever was put before an exception in the try above is still sent. The reply and any
        // error are only logged.
        new HttpRawConnect(URL_SOUND_UPLOADLOG, jsObject.toString(), new HttpRawConnect.OnHttpEnd() {

            @Override
            public void onNext(String responseStr) {
                LogUtil.i("XBLYY_BASE", "uploadSoundRecogLog onSuccess=========" + responseStr);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                LogUtil.i("XBLYY_BASE", "uploadSoundRecogLog onFailure=========" + throwable.getMessage());
            }
        });
    }

    ///***********************************************************获取注销/解绑的短信验证码**********************************************************/
    public static void startReqDeletecode(String phone) {
        // Sends the current uid, and overwrites version with AppConst.CURRENT_VERSION instead of
        // the app version name that createRequestMap wrote.
        final HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);

        map.put("phone", phone);
        map.put("sign", Norvomex.transValueToCocos(1001, phone));
        map.put("version", AppConst.CURRENT_VERSION);

        OkhttpRequest.getInstance().post(URL_GET_DELETE_SMSCODE, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(AppConst.RECEIVE_GET_DELETE_SMSCODE);
                JSONObject jsResult = null;
                int rc = -1;
                try {
                    // Only JSONException is caught here; a non-object body becomes RESULT 3 on
                    // AppConst.RECEIVE_GET_DELETE_SMSCODE.
                    jsResult = new JSONObject(result);
                    LogUtil.i("XBLYY_BASE", "startReqDeletecode 返回信息=========" + result);
                    rc = Utils.jsTryInt("rc", jsResult, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsResult);
                    if (rc == 0) {
                        intent.putExtra("RESULT", 1);
                    } else {
                        intent.putExtra("RESULT", 2);
                        intent.putExtra("FAILMSG", jsResult.optString("msg"));
                        intent.putExtra("FAILCODE", jsResult.optInt("code"));
                        intent.putExtra("FAILUNIQID", jsResult.optString("uniqid"));
                    }
                } catch (JSONException e) {
                    intent.putExtra("RESULT", 3);
                }
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_GET_DELETE_SMSCODE).putExtra("RESULT", 3));
            }
        });

    }

    ///***********************************************************账号注销**********************************************************/
    public static void startAccountDelete(String verifyPhone, String verifyCode) {
        final HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        // The stored phone and unionid are sent as "" when empty, next to the phone and code the
        // user has just verified.
        map.put("phone", TextUtils.isEmpty(Service.phone) ? "" : Service.phone);
        map.put("unionid", TextUtils.isEmpty(Service.unionid) ? "" : Service.unionid);
        map.put("verifyphone", verifyPhone);
        map.put("verifycode", verifyCode);
        OkhttpRequest.getInstance().post(URL_ACCOUNT_DELETE, map, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onSuccess(String result) {
                Intent intent = new Intent(AppConst.RECEIVE_OUTLAW_SYSTEM);
                JSONObject jsResult = null;
                int rc = -1;
                try {
                    jsResult = new JSONObject(result);
                    LogUtil.i("XBLYY_BASE", "startAccountDelete 返回信息=========" + result);
                    rc = Utils.jsTryInt("rc", jsResult, -1);
                    AppConst.lastServerTick = Utils.jsTryLong("tm", jsResult);
                    boolean succeed = false;
                    // Success needs rc 0 and an info.msg equal to "success", ignoring case. For
                    // example, rc 0 with info.msg "fail" gives RESULT 2 carrying the top-level
                    // msg.
                    if (rc == 0) {
                        JSONObject jsInfo = Utils.jsTryJSONObject("info", jsResult);
                        if (jsInfo != null) {
                            String ret = Utils.jsTryStr("msg", jsInfo);
                            succeed = ("success".equalsIgnoreCase(ret));
                        }
                    }
                    if (succeed) {
                        intent.putExtra("RESULT", 1);
                    } else {
                        intent.putExtra("RESULT", 2);
                        intent.putExtra("FAILMSG", Utils.jsTryStr("msg", jsResult));
                    }
                } catch (JSONException e) {
                    intent.putExtra("RESULT", 3);
                }
                LocalBroadcast.getLocalBroadcast().sendBroadcast(intent);
            }

            @Override
            public void onFailure(String error) {
                LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(AppConst.RECEIVE_OUTLAW_SYSTEM).putExtra("RESULT", 3));
            }
        });
    }

    /**
     * Receives the raw body on success or the error string from OkhttpRequest on failure;
     * getMemberInfo does no parsing for it.
     */
    public interface OnCallBack {
        void onCallBack(String result);

        void onCallBackError(String err);

    }

    /**
     * The token is Service.udid when the device's Android id is non-empty, and "" otherwise. A
     * null callback makes the request fire-and-forget.
     */
    public static void getMemberInfo(Context context, final OnCallBack onCallBack) {
        final HashMap<String, String> map = createRequestMap(mBaseApplication, true, false);
        map.put("token", TextUtils.isEmpty(Utils.getAndroidId(context)) ? "" : Service.udid);
        OkhttpRequest.getInstance().post(URL_MEMBER_INFO, map, new OkhttpRequest.OnNetCallBack() {

            @Override
            public void onSuccess(String result) {
                if (onCallBack != null) {
                    onCallBack.onCallBack(result);
                }

            }

            @Override
            public void onFailure(String error) {
                if (onCallBack != null) {
                    onCallBack.onCallBackError(error);
                }
            }
        });
    }

}
