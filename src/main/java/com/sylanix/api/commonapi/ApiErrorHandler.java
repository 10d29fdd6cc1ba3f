package com.sylanix.api.commonapi;

import com.sylanix.lib_common.network.observer.exception.ExceptionHandler;

/**
 * desc: 对外接口的错误转换：服务端返回码(ApiException)原样回调，网络/解析错误转换为对应的提示
 */
public class ApiErrorHandler extends ExceptionHandler {
}
