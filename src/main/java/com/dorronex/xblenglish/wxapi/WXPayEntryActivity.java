package com.dorronex.xblenglish.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.Utils;

/**
 * 微信支付结果回调：把微信送回的 PayResp 转成 WebViewActivity 等待的广播（ACTION_WXPAY_SUCCESS / ACTION_WXPAY_FAILURE）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = Utils.getWXApi();
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LocalBroadcast.getLocalBroadcast().sendBroadcast(new Intent(
                    resp.errCode == BaseResp.ErrCode.ERR_OK ? "ACTION_WXPAY_SUCCESS" : "ACTION_WXPAY_FAILURE"));
        }
        finish();
    }
}
