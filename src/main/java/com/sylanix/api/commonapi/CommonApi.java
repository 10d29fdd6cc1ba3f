/*
 * Exposes order creation and cancellation to host code as callback-style calls over
 * OrderApiService's reactive requests. Each call subscribes with an ApiObserver and adds that
 * observer to a lazily created CompositeDisposable, so cancel or destroy can dispose every request
 * still pending. Results reach the caller only through IApiCallback: success carries no data, and
 * failure carries the exception message. Call destroy when the owning page is destroyed, so that
 * pending responses no longer reach callbacks.
 */
package com.sylanix.api.commonapi;

import com.sylanix.businesslib.data.ApiResult;
import com.sylanix.lib_common.network.observer.ApiObserver;
import com.sylanix.lib_common.network.observer.exception.ApiException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * desc: 对外通用网络请求类
 * <p>
 * 使用方法
 * new CommonApi().cancelOrder(订单号，{@link IApiCallback}接口);
 * 在页面销毁时调用 CommonApi.destroy()释放资源
 * </p>
 */
public class CommonApi {
    /**
     * Null until the first request and again after cancel; addSubscribe creates it again on
     * demand.
     */
    private CompositeDisposable mCompositeDisposable;

    private void unSubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes every held request; dropping the reference afterwards means the next
            // request starts a new container, so the object stays usable after cancel.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
    }

    private void addSubscribe(Disposable subscription) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    /**
     * 取消订单接口
     *
     * @param orderNo  {@link #addOrder}中的orderNo
     * @param callback {@link IApiCallback}
     */
    public void cancelOrder(String orderNo, IApiCallback callback) {
        OrderApiService orderApiService = new OrderApiService();
        // subscribeWith returns the observer itself, which addSubscribe accepts as a Disposable,
        // so the request can be disposed later. Failures go through the ApiErrorHandler given to
        // the observer, and the response body is ignored.
        addSubscribe(orderApiService.cancelOrder(orderNo).subscribeWith(new ApiObserver<ApiResult<Object>>(new ApiErrorHandler()) {
            @Override
            public void onSuccess(ApiResult<Object> result) {
                // A null callback is allowed; the request still runs, but nothing is told of its
                // outcome.
                if (callback != null) {
                    callback.onApiSuccess();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                if (callback != null) {
                    callback.onApiFail(error.getMessage());
                }
            }
        }));
    }

    /**
     * 创建订单
     *
     * @param goodsType 商品类型
     * @param moneyPaid 支付金额
     * @param payTime   支付时间
     * @param orderNo   订单号
     * @param levelKey  分级名称列表
     * @param levelName 分级显示名称
     * @param callback  {@link IApiCallback}
     */
    public void addOrder(String goodsType, String moneyPaid, String payTime, String orderNo, String levelKey, String levelName, IApiCallback callback) {
        OrderApiService orderApiService = new OrderApiService();
        // Follows the same flow as cancelOrder; levelKey and levelName are passed on as single
        // strings, not lists.
        addSubscribe(orderApiService.addOrder(goodsType, moneyPaid, payTime, orderNo, levelKey, levelName).subscribeWith(new ApiObserver<ApiResult<Object>>(new ApiErrorHandler()) {
            @Override
            public void onSuccess(ApiResult<Object> result) {
                if (callback != null) {
                    callback.onApiSuccess();
                }
            }

            @Override
            public void onFailure(ApiException error) {
                if (callback != null) {
                    callback.onApiFail(error.getMessage());
                }
            }
        }));
    }

    /**
     * 停止当前正在进行的网络请求
     */
    public void cancel() {
        unSubscribe();
    }

    /**
     * 销毁对象，内部调用cancel
     */
    public void destroy() {
        // Has the same effect as cancel, so the instance can still start new requests afterwards.
        cancel();
    }
}
