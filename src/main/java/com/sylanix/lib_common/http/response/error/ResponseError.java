package com.sylanix.lib_common.http.response.error;

/**
 * desc: 请求失败的错误信息
 */
public class ResponseError {
    private final int code;
    private final String message;

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
