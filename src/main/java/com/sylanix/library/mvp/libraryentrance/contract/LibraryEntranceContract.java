package com.sylanix.library.mvp.libraryentrance.contract;

import com.sylanix.library.mvp.libraryentrance.LibraryCallback;

/**
 * desc: 书城入口：code 1002 配置(ConfigResponse)，1001 用户信息(UserEntity)
 */
public interface LibraryEntranceContract {

    interface IView extends com.sylanix.lib_common.base.IView, LibraryCallback {
    }
}
