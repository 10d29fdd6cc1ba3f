package com.sylanix.lib_common.network.observer.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * desc: 将网络请求中的各种异常转换为{@link ApiException}
 */
public class ExceptionHandler {
    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_PARSE = 1001;
    public static final int ERROR_NETWORK = 1002;
    public static final int ERROR_TIMEOUT = 1003;

    public ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof com.sylanix.lib_common.net.api.exception.ApiException) {
            com.sylanix.lib_common.net.api.exception.ApiException ex = (com.sylanix.lib_common.net.api.exception.ApiException) e;
            return new ApiException(ex.getCode(), ex.getMessage(), ex);
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(ERROR_PARSE, "数据解析错误", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(ERROR_NETWORK, "网络开小差，请检查网络设置", e);
        }
        if (e instanceof InterruptedIOException) {
            return new ApiException(ERROR_TIMEOUT, "网络连接超时", e);
        }
        if (e instanceof IOException) {
            return new ApiException(ERROR_NETWORK, "网络请求失败", e);
        }
        return new ApiException(ERROR_UNKNOWN, "未知错误", e);
    }
}
