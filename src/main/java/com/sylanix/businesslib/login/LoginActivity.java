package com.sylanix.businesslib.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * desc: 未登录时打开：书城的账号由宿主应用提供（{@link com.sylanix.api.UserData}），提示用户先在宿主应用中登录，点击关闭。
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tips = new TextView(this);
        tips.setText("请先登录后再阅读绘本～");
        tips.setTextSize(18);
        tips.setGravity(Gravity.CENTER);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(tips);
    }
}
