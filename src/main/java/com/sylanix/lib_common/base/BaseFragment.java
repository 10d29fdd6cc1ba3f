package com.sylanix.lib_common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * desc: Fragment基类
 * 创建流程: onCreateView(getLayoutId) -> onInit -> initData -> initView
 * 销毁流程: onDestroyView -> onRelease -> release
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Context context;
    protected View rootView;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        mContext = ctx;
        context = ctx;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInit();
        initData(savedInstanceState);
        initView();
    }

    protected abstract int getLayoutId();

    protected void onInit() {
    }

    protected void initData(@Nullable Bundle bundle) {
    }

    protected void initView() {
    }

    protected View findView(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * 数据加载结束，隐藏加载进度
     */
    protected void hideLoading() {
        if (this instanceof IView) {
            ((IView) this).hideProgress();
        }
    }

    @Override
    public void onDestroyView() {
        onRelease();
        super.onDestroyView();
        rootView = null;
    }

    protected void onRelease() {
        release();
    }

    protected void release() {
    }
}
