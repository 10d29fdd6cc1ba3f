/*
 * Receives the answer the WeChat app sends back, acts on it, then closes itself. onCreate shows a
 * blank clickable view, builds an IWXAPI for Service.WEIXIN_APPID and hands it the launch intent,
 * which calls back into onReq or onResp on this object. onResp first checks for a mini program
 * launch answer and reads its payload according to AppConst.wxMiniStartType. Any other answer is
 * handled by error code: a subscribe confirmation is reported, and an auth code starts login or
 * binding. The result reaches the rest of the app through ApiRequests calls and local broadcasts.
 */
package com.dorronex.xblenglish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.Norvomex;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;

import java.net.URLDecoder;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, OnClickListener {

    /**
     * Static reference taken when the class loads; only used here to record that the user
     * confirmed a subscription during this app run.
     */
    public static BaseApplication mBaseApplication = BaseApplication.INSTANCE;
    private View idleView;

    /**
     * Requests that WeChat starts are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty view keeps the activity invisible in practice, and the click listener set
        // below lets a tap close it if no response ever arrives.
        idleView = new View(this);
        setContentView(idleView);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Service.WEIXIN_APPID);
        // handleIntent parses the intent and dispatches to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        idleView.setOnClickListener(this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Mini program answers return before the errCode switch, so their error code is never
        // looked at.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp miniResp = (WXLaunchMiniProgram.Resp) resp;
            try {
                String extraData = URLDecoder.decode(miniResp.extMsg, "UTF-8");
                // wxMiniStartType decides what the payload means: for 1 it is a numeric user id,
                // for 2 and 3 it is parsed as a JSON object.
                if (AppConst.wxMiniStartType == 1) {
                    // A positive id (for example "123" gives 123) signs that user in, 0 is shown
                    // as a cancelled login and anything else as a failed login.
                    int tuid = Utils.strTryInt(extraData, -1);
                    if (tuid > 0) {
                        Utils.setUserId(tuid);
                        // The modify date and the synced flag are reset before the broadcast and
                        // the forced sync run.
                        Utils.setModifyUserInfoDate(0);
                        ApiRequests.syncedUserinfo = false;
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent("RECEIVE_START_WXENTER"));
                        ApiRequests.syncUserinfoByuid(true);
                    } else if (tuid == 0) {
                        Toast.makeText(WXEntryActivity.this, "取消登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (AppConst.wxMiniStartType == 2) {

                    JSONObject result = new JSONObject(extraData);
                    // Account base info is refreshed only when "con" is present and equals
                    // "reget2ji", ignoring case.
                    if (!result.isNull("con") && "reget2ji".equalsIgnoreCase(result.optString("con"))) {
                        ApiRequests.refreshAccountBaseinfo();
                    }

                    // The raw decoded text is passed on with code 0, run through
                    // Norvomex.execOnGLThread.
                    Norvomex.execOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            JavaUtil.onWxMiniProgramCallBack(0, extraData);
                        }
                    });

                } else if (AppConst.wxMiniStartType == 3) {
                    // Same refresh check as type 2, but without the callback.
                    JSONObject result = new JSONObject(extraData);
                    if (!result.isNull("con") && "reget2ji".equalsIgnoreCase(result.optString("con"))) {
                        ApiRequests.refreshAccountBaseinfo();
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a JSONException from a payload that isn't JSON, is only
                // printed; finish still runs below.
                e.printStackTrace();
            }
            finish();
            return;
        }
        // For every other response type only ERR_OK does more than show a toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(WXEntryActivity.this, "用户拒绝授权", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(WXEntryActivity.this, "取消微信登录", Toast.LENGTH_LONG).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SubscribeMessage.Resp) {
                    SubscribeMessage.Resp subscribeMsgResp2 = (SubscribeMessage.Resp) resp;
                    if ("confirm".equalsIgnoreCase(subscribeMsgResp2.action)) {
                        mBaseApplication.setWxsubscribeOnce(true);//设置这次打开app的确认订阅
                        // The Cocos report is used when the subscribe started from Cocos or when
                        // the scene matches Service.wxfan_scene; otherwise the normal report is
                        // sent.
                        if (AppConst.isScribefromCocos || subscribeMsgResp2.scene == Service.wxfan_scene) {
                            ApiRequests.reportSubscribeCocos(this, subscribeMsgResp2);
                        } else {
                            ApiRequests.reportSubscribeResp(this, subscribeMsgResp2);
                        }
                        //微信订阅信息收集
                        Norvomex.onCocosTongJiOnGlThread("shezhibtn", "WxDaoFenDlgSendOk");
                    } else {//拒绝发送了
                        // When the action is anything other than "confirm", a broadcast with
                        // RESULT 2 and FAILCODE 0 tells listeners the subscribe did not go
                        // through.
                        LocalBroadcast.getLocalBroadcast().sendBroadcast(
                                new Intent("RECEIVE_WEIXIN_SUBSCRIBE").putExtra("RESULT", 2)
                                        .putExtra("REASON", AppConst.wx_subscribe_transaction)
                                        .putExtra("FAILCODE", 0));
                    }
                } else if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    // While the new user guide login is active, login is not started here; the
                    // code travels in the broadcast instead.
                    if (AppConst.loginNotBind) {//登录
                        if (!AppConst.isNewuserGuidelogin) {
                            ApiRequests.startWeixinLogin(WXEntryActivity.this, code);//新手指导的登录，不在这里执行
                        }
                    } else {//绑定
                        ApiRequests.startWeixinBind(WXEntryActivity.this, code);
                    }

                    // This broadcast is sent for every successful auth response, whether it led to
                    // login, binding or neither.
                    Intent msgIntent = new Intent("RECEIVE_START_WXENTER");
                    if (AppConst.isNewuserGuidelogin) {
                        msgIntent.putExtra("code", code);
                    }
                    LocalBroadcast.getLocalBroadcast().sendBroadcast(msgIntent);
                }
                break;
            default:
                // Any other error code shows a generic toast.
                Toast.makeText(WXEntryActivity.this, "返回", Toast.LENGTH_LONG).show();
                break;
        }
        // Reached after every errCode branch, so the activity never stays open after a non mini
        // program response.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping the blank view closes the activity.
        finish();
    }
}
