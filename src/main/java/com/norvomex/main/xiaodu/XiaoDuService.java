package com.norvomex.main.xiaodu;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.duer.bot.directive.payload.AmountInfo;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.botsdk.BotIntent;
import com.baidu.duer.botsdk.BotSdk;
import com.baidu.duer.botsdk.IAccountChargeMsgListener;
import com.baidu.duer.membersdk.MemberSdkManager;
import com.google.gson.Gson;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.OkhttpRequest;
import com.norvomex.main.util.ToastUtils;
import com.norvomex.main.util.Utils;
import com.norvomex.main.xiaodu.botsdk.BotMessageListener;
import com.norvomex.main.xiaodu.botsdk.BotSDKUtils;
import com.norvomex.main.xiaodu.botsdk.IBotIntentCallback;
import com.dorronex.xblenglish.R;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class XiaoDuService {
    private static String TAG = "XiaoDuService__";
    private static Context context ;
    /**
     * Each flag is set only as the last step of its setup method, so checkInit repeats a step only
     * if it has not yet completed.
     */
    private static boolean isInit = false, isInitCallBack = false;

    /**
     * Receives LoginResult and VipResult; login and getXiaoDuUserInfo(callback) replace it, and
     * initCallBackListener installs a logging-only default if it is still null.
     */
    private static XiaoDuCallBackInfo xiaoDuCallBackInfo;
    /**
     * One payload object is shared by every upload; each caller overwrites url just before
     * uploading.
     */
    private static LinkClickedEventPayload linkClickedEventPayload;
    /**
     * Bid from the last successful prepare call, read later by notifyXiaoDuPayResult; it stays
     * empty until a prepare succeeds.
     */
    private static String mBid = "";

    /**
     * Kept so the listener objects are built only once and are not replaced on repeated setup.
     */
    private static IBotIntentCallback botIntentCallback;
    private static IAccountChargeMsgListener accountChargeMsgListener;

    /**
     * init must run before initCallBackListener because handleIntent formats its log with the
     * context that init assigns. The payload is created only here, so every method that writes
     * linkClickedEventPayload.url calls checkInit first.
     */
    public static void checkInit() {
        LogUtil.e(TAG, "checkInit  start ");
        if (!isInit) {
            init();
        }
        if (!isInitCallBack) {
            initCallBackListener();
        }
        if (linkClickedEventPayload == null) {
            linkClickedEventPayload = new LinkClickedEventPayload();
        }
        LogUtil.e(TAG, "checkInit  end ");
    }

    public static void prepareOrder(final Context activity, final String type) {

        // When relate_uid is 0 the method returns without a request or any toast.
        if (Service.relate_uid == 0) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("app", String.valueOf(64));
        params.put("uid", Service.relate_uid + "");
        params.put("udid", Utils.getAndroidId(activity));
        params.put("deviceid", Utils.getDeviceId(activity));
        params.put("device", "1");
        params.put("version", AppConst.CURRENT_VERSION);
        params.put("channel", Service.BaiduMobAd_CHANNEL);
        LogUtil.e(TAG,"params "+params.toString());
        LogUtil.e(TAG,"uid "+ Service.relate_uid);

        // The post is asynchronous, and type is only used later, passed unchanged into buyXiaoDu
        // once a bid arrives.
        OkhttpRequest.getInstance().post(AppConst.XiaoDuPayURL + "pay/dueros/prepare", params, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onFailure(String message) {
                LogUtil.e("XBLYY_BASE", "onFailure" + message);
                ToastUtils.show("获取订单失败");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.e("XBLYY_BASE", "orderPrepare" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int rt = Utils.jsTryInt("rc", jsonObject, -1);
                    // A reply of {"rc":0,"bid":"b1"} stores "b1" in mBid and opens the buy link.
                    // rc 0 with an empty bid gives the incomplete-payment toast, any other rc
                    // gives the data-error toast, and an exception while parsing gives the
                    // incomplete toast.
                    if (rt == 0) {
                        mBid = Utils.jsTryStr("bid", jsonObject);
                        LogUtil.e("XBLYY_BASE", "mBid "+mBid);
                        if (!TextUtils.isEmpty(mBid)) {
                            buyXiaoDu(type);
                        } else {
                            Toast.makeText(activity,"支付未完成", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ToastUtils.show("返回数据出错");
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reports the bid kept from prepareOrder, with Service.svrtime as ts. The callbacks show a
     * toast only on failure or a nonzero rc; rc 0 does nothing.
     */
    public static void notifyXiaoDuPayResult(final Context activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app", String.valueOf(64));
        params.put("uid", Service.relate_uid + "");
        params.put("udid", Utils.getAndroidId(activity));
        params.put("deviceid", Utils.getDeviceId(activity));
        params.put("device", "1");
        params.put("version", AppConst.CURRENT_VERSION);
        params.put("bid", mBid);
        params.put("ts", Service.svrtime + "");
        LogUtil.e(TAG,"notifyXiaoDuPayResult uid"+ Service.relate_uid);
        LogUtil.e(TAG,"notifyXiaoDuPayResult bid"+ mBid);
        OkhttpRequest.getInstance().post(AppConst.XiaoDuPayURL + "pay/dueros/notify", params, new OkhttpRequest.OnNetCallBack() {
            @Override
            public void onFailure(String message) {
                ToastUtils.show("订单支付错误" + message);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    LogUtil.i("XBLYY_BASE", "notifyPayResult" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int rt = Utils.jsTryInt("rc", jsonObject, -1);
                    if (rt == 0) {
                    } else {
                        ToastUtils.show("返回数据出错");
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public static void init() {
        LogUtil.e(TAG, "init ");
        // Stored so handleIntent can later read R.string.result_intent.
        context = BaseApplication.INSTANCE;
        BotSdk.getInstance().init(BaseApplication.INSTANCE);
        BotSdk.enableLog(true);
        // A new "random1"/"random2" value from Math.random() is built on every init, and each
        // value is sent next to its BotSDKUtils.sign result, so register gets two value-signature
        // pairs.
        String random1 = "random1" + Math.random();
        String random2 = "random2" + Math.random();
        BotSdk.getInstance().register(BotMessageListener.getInstance(), "YOUR_BOT_ID",
                random1, BotSDKUtils.sign(random1),
                random2, BotSDKUtils.sign(random2));
        // Set last, so if anything above throws, isInit stays false and the next checkInit tries
        // again.
        isInit = true;
    }


    /**
     * 登陆获取手机号码
     */
    public static void login(XiaoDuCallBackInfo mXiaoDuCallBackInfo) {
        LogUtil.e(TAG, "login ");
        // The callback is stored before checkInit, so on a first call initCallBackListener keeps
        // it and does not install the default.
        XiaoDuService.xiaoDuCallBackInfo = mXiaoDuCallBackInfo;
        checkInit();

        // Asks for the READ::USER:PHONE permission; the result comes back as a NotifyGrantStatus
        // intent in handleIntent.
        linkClickedEventPayload.url = "dueros://YOUR_BOT_ID/askforpermissionsconsentrequired?permission=READ::USER:PHONE";
        BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);

    }



    public static void getXiaoDuUserInfo(XiaoDuCallBackInfo mXiaoDuCallBackInfo) {
        LogUtil.e(TAG, " getXiaoDuUserInfo ");
        checkInit();
        // Assigned after checkInit, so on a first call the default callback is created and then
        // replaced here. The answer comes back as a user_info intent passed to VipResult.
        xiaoDuCallBackInfo = mXiaoDuCallBackInfo;

        linkClickedEventPayload.url = "dueros://YOUR_BOT_ID/getVipInfo";
        BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
    }


    /**
     * Keeps whichever callback is already stored.
     */
    public static void getXiaoDuUserInfo() {
        LogUtil.e(TAG, " getXiaoDuUserInfo ");
        checkInit();
        linkClickedEventPayload.url = "dueros://YOUR_BOT_ID/getVipInfo";
        BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
    }

    public static void buyXiaoDu(String type) {
        LogUtil.e(TAG, " buyXiaoDu ");
        checkInit();
        // The type from prepareOrder goes into the link. channelFrom falls back to the bot id when
        // AppConst.xiaodu_channelFrom is null or empty, because TextUtils.isEmpty covers both
        // cases.
        linkClickedEventPayload.url = "dueros://YOUR_VIP_BOT_ID/puzzleVip/buyXiaoduPuzzleVip?"
        + "botId="+"YOUR_BOT_ID"
        + "&channelType="+"bot_education_apk_xblenglish"
        + "&type="+type
        + "&channelFrom="+(!TextUtils.isEmpty(AppConst.xiaodu_channelFrom)?AppConst.xiaodu_channelFrom:"YOUR_BOT_ID");

        BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
        Norvomex.executeBaiduTongjiOnGlThread("xiaodu", "xiaodu_english_show");

    }

    public static void playXiaoDu(String albumId, String entityId) {
        LogUtil.e(TAG, " playXiaoDu ");
        checkInit();

        // albumId, entityId and the token hash are added to the query exactly as given.
        linkClickedEventPayload.url = "dueros://YOUR_VIP_BOT_ID/puzzleVip/resourceReport?"
                + "botId="+"YOUR_BOT_ID"
                + "&albumId="+albumId
                + "&entityId="+entityId
                + "&apiAccessTokenMd5="+AppConst.xiaodu_apiAccessTokenMd5;
        BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
        Norvomex.executeBaiduTongjiOnGlThread("xiaodu", "xiaodu_english_play");
    }

    /**
     * 添加回调监听
     */
    private static void initCallBackListener() {
        if (botIntentCallback == null) {
            botIntentCallback = new IBotIntentCallback() {

                @Override
                public void handleIntent(BotIntent botIntent, String text) {
                    LogUtil.e("BotMessageListener", String.format(
                            context.getString(R.string.result_intent)
                                    + "\n"
                                    + "指令名称:%s"
                                    + "\n"
                                    + "槽位信息：%s", botIntent.name, botIntent.slots));
                    // Slot 0 holds the status and slot 1 the token, both cut from toString text.
                    // For "...value='SUCCESS'}", the indexOf of "value='" plus 7 skips those seven
                    // characters, and the substring ends before "'}", which gives SUCCESS. If a
                    // marker is missing, indexOf returns -1, the substring throws, and the catch
                    // starts login again. Any status other than SUCCESS does nothing.
                    if ("NotifyGrantStatus".equalsIgnoreCase(botIntent.name)) {
                        try {
                            String status = botIntent.slots.get(0).toString();
                            status = status.substring(status.indexOf("value='") + 7, status.indexOf("'}"));
                            if ("SUCCESS".equalsIgnoreCase(status)) {
                                String token = botIntent.slots.get(1).toString();
                                token = token.substring(token.indexOf("value='") + 7, token.indexOf("'}"));
                                LogUtil.e(TAG, "***** mResultIntentTv  intent ");
                                getPhoneNumber(token);
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "***** mResultIntentTv  Exception " + e.getMessage());
                            login(xiaoDuCallBackInfo);
                        }
                    } else if ("user_info".equalsIgnoreCase(botIntent.name)){
                        // Passes the raw intent text on without parsing it.
                        xiaoDuCallBackInfo.VipResult(text);
                    }
                    // 添加支付mem相关指令回调处理
                    MemberSdkManager.getInstance().handleIntent(botIntent, text);
                }

                @Override
                public void onClickLink(final String url, final HashMap<String, String> headers) {
                }

                @Override
                public void onHandleScreenNavigatorEvent(final int blockIntentType) {
                }

            };
        }
        // Runs once for each completed initCallBackListener, which checkInit calls only while
        // isInitCallBack is false.
        BotMessageListener.getInstance().addCallback(botIntentCallback);
        if (accountChargeMsgListener == null) {
            accountChargeMsgListener = new IAccountChargeMsgListener() {
                @Override
                public void onLinkAccountSucceed(String eduSamplUid, String botID) {

                }

                @Override
                public void onBuyStatusUpdated(String status, String goodsId, String baiduOrderId, String sellerOrderId, String remark, String botId) {
                    // status is only logged here; the broadcast and the server notify that follow
                    // run for every status update.
                    final String data = "\n支付状态更新:“" + status + "\n商品id: " + goodsId + "" +
                            "百度侧订单号：" + baiduOrderId + "卖方生成的订单号：" + sellerOrderId + "订单备注信息：" + remark;
                    LogUtil.e("onBuyStatusUpdated ", data);

                    //发送支付成功广播，其他界面更新状态
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("ACTION_XIAODU_PAY_SUCCESS"));
                    //通知服务器支付结果
                    notifyXiaoDuPayResult(Norvomex.instance);
                }

                @Override
                public void onChargeStatusUpdated(String billId, AmountInfo price, AmountInfo
                        pay, long time, String desc, String status, String botID) {
                }
            };
        }
        BotSdk.getInstance().setAccountAndChargeListener(accountChargeMsgListener);

        // Default receiver, so intent and phone callbacks have a target even when no caller has
        // supplied one.
        if (xiaoDuCallBackInfo == null){
            xiaoDuCallBackInfo = new XiaoDuCallBackInfo() {
                @Override
                public void LoginResult(String mobile) {
                    LogUtil.e(TAG, "LoginResult " + mobile);
                }

                @Override
                public void VipResult(String vip) {
                    LogUtil.e(TAG, "VipResult " + vip);
                }
            };
        }
        isInitCallBack = true;
    }

    /**
     * 开始网络请求逻辑
     *
     * @param token token
     */
    private static void getPhoneNumber(String token) {
        // A new client is built for each call. Because of enqueue, both callbacks run on an OkHttp
        // worker thread, so LoginResult is not called on the main thread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        try {
            mOkHttpClient.newCall(new Request.Builder()
                    .url("https://xiaodu.baidu.com/saiya/v1/user/phone")
                    .addHeader("Authorization", "Bearer " + token).build())
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            LogUtil.e(TAG, "IOException " + e.getLocalizedMessage());
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            // A non-2xx reply is logged and closed without calling back, so the
                            // caller gets no result.
                            if (!response.isSuccessful()) {
                                LogUtil.e(TAG, "phone response code " + response.code());
                                response.close();
                                return;
                            }
                            // string() reads the whole body and closes it.
                            final String body = response.body().string();
                            PhoneInfo mPhone = new Gson().fromJson(body, PhoneInfo.class);
                            // The login callback and the XD login flag are set only when the JSON
                            // holds a data object.
                            if (mPhone != null && mPhone.getData() != null) {
                                LogUtil.e(TAG, "mPhone.getData().getPhone()  " + mPhone.getData().getPhone());
                                xiaoDuCallBackInfo.LoginResult(mPhone.getData().getPhone());
                                BaseApplication.INSTANCE.setXDLogin(true);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
