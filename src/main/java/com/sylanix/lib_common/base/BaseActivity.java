package com.sylanix.lib_common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * desc: Activity基类
 * 创建流程: handleIntent -> setContentView(getLayoutId) -> onInit -> init/initView/initData
 * 销毁流程: onPreDestroy -> onRelease -> release
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        context = this;
        handleIntent(getIntent());
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        onInit();
        init(savedInstanceState);
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * 解析启动参数，在加载布局之前调用
     */
    protected void handleIntent(Intent intent) {
    }

    protected void onInit() {
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    @Override
    protected void onDestroy() {
        onPreDestroy();
        onRelease();
        super.onDestroy();
    }

    protected void onPreDestroy() {
    }

    protected void onRelease() {
        release();
    }

    protected void release() {
    }
}
