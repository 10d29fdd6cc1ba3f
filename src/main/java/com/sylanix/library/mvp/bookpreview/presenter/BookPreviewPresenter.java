package com.sylanix.library.mvp.bookpreview.presenter;

import com.sylanix.businesslib.data.ApiResult;
import com.sylanix.businesslib.net.ApiClient;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.http.response.error.ResponseError;
import com.sylanix.lib_common.network.observer.ApiObserver;
import com.sylanix.lib_common.network.observer.exception.ApiException;
import com.sylanix.lib_common.network.observer.exception.ExceptionHandler;
import com.sylanix.library.mvp.bookpreview.contract.BookPreviewContract;
import com.sylanix.library.mvp.bookpreview.model.BookInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 加载绘本详情(含当前用户的最高分与排名)
 */
public class BookPreviewPresenter extends BasePresenter<BookPreviewContract.View> {
    private static final int CODE_BOOK_INFO = 1003;

    public void loadBook(String bookId) {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        addSubscribe(ApiClient.<BookInfo>observe("book/detail", params, BookInfo.class)
                .subscribeWith(new ApiObserver<ApiResult<BookInfo>>(new ExceptionHandler()) {
                    @Override
                    public void onSuccess(ApiResult<BookInfo> result) {
                        if (getView() == null) {
                            return;
                        }
                        if (result.data == null) {
                            onFailure(new ApiException(ExceptionHandler.ERROR_PARSE, "绘本不存在"));
                            return;
                        }
                        getView().onSuccess(CODE_BOOK_INFO, result.data);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        if (getView() != null) {
                            getView().showToast(error.getMessage());
                            getView().onFailure(CODE_BOOK_INFO, new ResponseError(error.getCode(), error.getMessage()));
                        }
                    }
                }));
    }
}
