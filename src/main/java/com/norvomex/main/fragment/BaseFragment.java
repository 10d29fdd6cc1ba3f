package com.norvomex.main.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;

/**
 * 家长中心各页面的基类（宿主为 UserCenterActivity）
 * 使用 android.app.Fragment：BabyInfoFragment 里 Glide.with(this) 只支持 android.app / support 的 Fragment
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View mRootView;

    /** 布局资源id */
    protected abstract int getLayoutName();

    /** 统计用页面名称 */
    protected abstract String getUiName();

    /** init() 执行期间是否显示加载中 */
    protected abstract boolean isNeedShowLoadingView();

    /** 布局加载并绑定控件后调用 */
    protected abstract void init();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        mRootView = inflater.inflate(getLayoutName(), container, false);
        ButterKnife.bind(this, mRootView);
        if (!isNeedShowLoadingView()) {
            init();
            return mRootView;
        }
        //先显示加载中，下一帧再初始化
        final FrameLayout frame = new FrameLayout(mContext);
        frame.addView(mRootView);
        final ProgressBar loadingView = new ProgressBar(mContext);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.post(new Runnable() {
            @Override
            public void run() {
                init();
                frame.removeView(loadingView);
            }
        });
        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(mContext, getUiName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(mContext, getUiName());
    }
}
