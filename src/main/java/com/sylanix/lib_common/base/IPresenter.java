package com.sylanix.lib_common.base;

/**
 * desc: MVP中Presenter层的公共接口
 */
public interface IPresenter {

    void attachView(IView view);

    void detachView();
}
