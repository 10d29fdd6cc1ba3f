package com.sylanix.library.mvp.libraryentrance.presenter;

import com.sylanix.businesslib.data.ApiResult;
import com.sylanix.businesslib.data.ConfigResponse;
import com.sylanix.businesslib.data.NameDictionary;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.businesslib.net.ApiClient;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.network.observer.ApiObserver;
import com.sylanix.lib_common.network.observer.exception.ApiException;
import com.sylanix.lib_common.network.observer.exception.ExceptionHandler;
import com.sylanix.library.mvp.libraryentrance.contract.LibraryEntranceContract;

import java.util.HashMap;
import java.util.Map;

/**
 * desc: 书城入口：先请求书城配置(1002)，再上报用户资料并获取用户信息(1001)
 */
public class LibraryEntrancePresenter extends BasePresenter<LibraryEntranceContract.IView> {
    private static final int CODE_USER_INFO = 1001;
    private static final int CODE_CONFIG = 1002;

    public void requestConfig() {
        addSubscribe(ApiClient.<ConfigResponse>observe("library/config", null, ConfigResponse.class)
                .subscribeWith(new ApiObserver<ApiResult<ConfigResponse>>(new ExceptionHandler()) {
                    @Override
                    public void onSuccess(ApiResult<ConfigResponse> result) {
                        NameDictionary.setConfig(result.data);
                        if (getView() != null) {
                            getView().onSuccess(CODE_CONFIG, result.data);
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        if (getView() != null) {
                            getView().onFailure(CODE_CONFIG, error);
                        }
                    }
                }));
    }

    public void requestUserInfo(String age, String grade, String client, String province, String city, String area, String sex) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", NameDictionary.getUid());
        params.put("age", age);
        params.put("grade", grade);
        params.put("client", client);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("sex", sex);
        addSubscribe(ApiClient.<UserEntity>observe("user/info", params, UserEntity.class)
                .subscribeWith(new ApiObserver<ApiResult<UserEntity>>(new ExceptionHandler()) {
                    @Override
                    public void onSuccess(ApiResult<UserEntity> result) {
                        if (getView() != null) {
                            getView().onSuccess(CODE_USER_INFO, result.data != null ? result.data : new UserEntity());
                        }
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        if (getView() != null) {
                            getView().onFailure(CODE_USER_INFO, error);
                        }
                    }
                }));
    }
}
