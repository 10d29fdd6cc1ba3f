package com.sylanix.lib_common.network.observer.exception;

/**
 * desc: ApiObserver回调的接口异常，与net.api.exception.ApiException为同一异常
 */
public class ApiException extends com.sylanix.lib_common.net.api.exception.ApiException {

    public ApiException(int code, String message) {
        super(code, message);
    }

    public ApiException(int code, String message, Throwable cause) {
        super(code, message, cause);
    }
}
