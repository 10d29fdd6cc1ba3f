package com.sylanix.lib_common.net.api.exception;

/**
 * desc: 接口请求失败的异常，code为服务端返回码或本地错误码
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
