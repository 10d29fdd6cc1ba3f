package com.sylanix.lib_common.network.observer;

import com.sylanix.lib_common.network.observer.exception.ApiException;
import com.sylanix.lib_common.network.observer.exception.ExceptionHandler;

import io.reactivex.observers.DisposableObserver;

/**
 * desc: 网络请求的观察者，请求失败时经ExceptionHandler转换为ApiException回调
 */
public abstract class ApiObserver<T> extends DisposableObserver<T> {
    private final ExceptionHandler handler;

    public ApiObserver(ExceptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(handler.handle(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(ApiException error);
}
