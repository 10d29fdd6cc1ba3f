/*
 * Receives the outcome of a CommonApi request: success, or failure with a message.
 */
package com.sylanix.api.commonapi;

/**
 * desc: 请求返回接口
 */
public interface IApiCallback {
    void onApiSuccess();

    void onApiFail(String errorMsg);
}
