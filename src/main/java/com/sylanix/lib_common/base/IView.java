package com.sylanix.lib_common.base;

import android.content.Context;

/**
 * desc: MVP中View层的公共接口
 */
public interface IView {

    void showToast(String msg);

    void onRetry();

    void showProgress(String msg);

    void hideProgress();

    Context getContext();
}
