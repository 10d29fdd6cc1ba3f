package com.sylanix.library.mvp.bookpreview.contract;

import com.sylanix.lib_common.base.IView;
import com.sylanix.lib_common.http.response.error.ResponseError;

/**
 * desc: 绘本预览
 */
public interface BookPreviewContract {

    interface View extends IView {

        /**
         * @param result 绘本详情{@link com.sylanix.library.mvp.bookpreview.model.BookInfo}
         */
        void onSuccess(int code, Object result);

        void onFailure(int code, ResponseError error);
    }
}
