package com.sylanix.lib_common.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * desc: Presenter基类，持有View并管理网络请求的订阅，detachView时统一取消。
 */
public class BasePresenter<V> implements IPresenter {

    protected V mView;
    private CompositeDisposable compositeDisposable;

    @SuppressWarnings("unchecked")
    @Override
    public void attachView(IView view) {
        mView = (V) view;
    }

    @Override
    public void detachView() {
        mView = null;
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    protected V getView() {
        return mView;
    }

    protected boolean isViewAttached() {
        return mView != null;
    }

    protected void addSubscribe(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }
}
