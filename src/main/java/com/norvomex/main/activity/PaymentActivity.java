/*
 * Shows a payment screen for the level passed in by the launching intent and lets the user submit
 * or cancel an order for it. onCreate reads the extras into fields, displays them, builds one
 * order number, then wires the submit and cancel buttons. Both handlers share that order number.
 */
package com.norvomex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorronex.xblenglish.R;
import com.sylanix.api.ABCLibraryApi;
import com.sylanix.api.PaymentJump;
import com.sylanix.api.commonapi.IApiCallback;

/**
 * 支付页面
 */
public class PaymentActivity extends AppCompatActivity {
    private String uid,levelId,levelName,order_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Must run before the label and order number, which read these fields; a missing extra
        // leaves its field null, printed as "null".
        getLibraryMessage();
        ((TextView) findViewById(R.id.tv_message)).setText(String.format("支付界面  uid = %s  levelId = %s  levelName = %s",uid,levelId,levelName));
        // Example: a clock of 1000 and levelId "7" give "TAL10007"; a null levelId appends "null".
        order_no = "TAL" + System.currentTimeMillis()+levelId;
        createOrder();
        cancelOrder();
    }

    /**
     * 获取 上个页面 穿进来 的 部分 数据
      */
    private void getLibraryMessage() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        levelId = intent.getStringExtra("levelId");
        levelName = intent.getStringExtra("levelName");
    }

    /**
     * 显示 订单号
     */
    private void createOrder() {
        TextView textView = (TextView) findViewById(R.id.tv_add_order);
        textView.setText(String.format("提交订单 ：%s",order_no));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only success sets RESULT_SUCCESS and closes the screen; failure leaves it open
                // so the order can be submitted again.
                ABCLibraryApi.getApiService().addOrder(null, null, null, order_no, levelId, levelName, new IApiCallback() {
                    @Override
                    public void onApiSuccess() {
                        setResult(PaymentJump.RESULT_SUCCESS);
                        finish();
                    }

                    @Override
                    public void onApiFail(String errorMsg) {
                    }
                });
            }
        });
    }

    /**
     * 取消 订单
     */
    private void cancelOrder() {
        TextView textView = (TextView) findViewById(R.id.tv_cancel_order);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No callback is passed, so the activity closes at once without setting a result.
                ABCLibraryApi.getApiService().cancelOrder(order_no, null);
                finish();
            }
        });
    }

    public void finishView(View view) {
        finish();
    }
}
