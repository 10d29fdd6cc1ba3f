package com.sylanix.library.mvp.libraryentrance;

import com.sylanix.lib_common.net.api.exception.ApiException;

/**
 * desc: 书城请求结果回调，code区分请求
 */
public interface LibraryCallback {

    void onSuccess(int code, Object result);

    void onFailure(int code, ApiException error);
}
