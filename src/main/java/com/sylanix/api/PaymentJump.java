/*
 * Opens the host-configured payment activity from a fragment and tags the launch with REQ_PAYMENT,
 * so the fragment's onActivityResult can pick out the result. PAYMENT_URI must hold a class name
 * before startPayment is called; otherwise a toast is shown and nothing starts.
 */
package com.sylanix.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * desc: 跳转支付页面，获取支付结果数据。
 * <p>
 * 使用方法：在Fragment的onActivityResult中处理{@link PaymentJump#REQ_PAYMENT}请求。
 * </p>
 */
public class PaymentJump {

    /**
     * 支付页面的类名，由{@link ABCLibraryApi#setupPaymentView(Class)}设置。
     */
    public static String PAYMENT_URI;

    public static final int REQ_PAYMENT = 10201;

    public static final int RESULT_SUCCESS = 200;

    /**
     * 从{@link Fragment}启动支付页面。
     *
     * @param fragment   {@link Fragment}
     * @param extra_data {@link Bundle}
     */
    public static void startPayment(Fragment fragment, Bundle extra_data) {
        // A fragment that is not attached returns a null context, and then the call does nothing.
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(PAYMENT_URI)) {
            Toast.makeText(context, "未配置支付页面。", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent data = new Intent();
        // setClassName takes the package from the context, so PAYMENT_URI must name an activity
        // class inside this app's package.
        data.setClassName(context, PAYMENT_URI);
        data.putExtras(extra_data);

        // Starting from the fragment, rather than its activity, sends the result to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(data, REQ_PAYMENT);
    }
}
