/*
 * Runs the library entrance screen. It shows a loading fragment and asks the presenter for a
 * config. On code 1002 it reads user data from the intent extras and requests user info; on code
 * 1001 it stores the result and swaps in the simple fragment. A failure on either code opens a
 * retry dialog, and userData decides which step repeats. finish is overridden to show an exit
 * prompt, ensureLoadingDialog does the real close, and release clears the shared holders.
 */
package com.sylanix.library.mvp.libraryentrance.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sylanix.api.UserData;
import com.sylanix.businesslib.base.MvpActivity;
import com.sylanix.businesslib.data.ConfigResponse;
import com.sylanix.businesslib.data.NameDictionary;
import com.sylanix.businesslib.data.UserEntity;
import com.sylanix.businesslib.dialog.ConfirmDialog;
import com.sylanix.businesslib.manager.EventManager;
import com.sylanix.businesslib.manager.SdkManager;
import com.sylanix.lib_common.base.BasePresenter;
import com.sylanix.lib_common.net.api.exception.ApiException;
import com.sylanix.lib_common.util.UserDataHolder;
import com.sylanix.library.R;
import com.sylanix.library.mvp.libraryentrance.contract.LibraryEntranceContract;
import com.sylanix.library.mvp.libraryentrance.presenter.LibraryEntrancePresenter;

/**
 * des:书城入口页
 */
public class LibraryEntranceActivity extends MvpActivity implements LibraryEntranceContract.IView {

    /**
     * Assigned only in restoreUserData. When it is non-null, the retry dialog knows the 1002 step
     * already succeeded.
     */
    private UserData userData;
    // 标记正在显示LoadingFragment
    private boolean showingLoading;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can supply a different LibraryEntrancePresenter
        // by overriding just that method.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.abc_reading_activity_library_entrance;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initBusinessSdk();
        Bundle bundle = getIntent().getExtras();
        // 一开始显示LoadingFragment
        showingLoading = true;
        // On recreation the fragment manager restores the existing loading fragment, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, LibraryLoadingFragment.newInstance(bundle)).commit();
        }
        // 打开书城埋点
        trackOpenLibrary();
        requestLibraryData();
        //返回按钮
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While loading, back closes at once. After the simple fragment is shown, back
                // goes through finish and so through the exit prompt.
                if (showingLoading) {
                    ensureLoadingDialog();
                } else {
                    finish();
                }
            }
        });
    }

    private void initBusinessSdk() {
        SdkManager.init(getApplication());
    }

    private void trackOpenLibrary() {
        // userData is only set later, in restoreUserData, so when this is called from initData the
        // event normally carries an empty uid.
        EventManager.onEvent("open_library_sdk", userData != null ? userData.uid : "");
    }

    private void restoreUserData(Bundle savedInstanceState) {
        // The bundle is the intent's extras, not saved state. No bundle shows toast type 2, a
        // bundle without "userData" shows type 1, and only a found user sets the uid and requests
        // user info.
        if (null != savedInstanceState) {
            userData = savedInstanceState.getParcelable("userData");
            if (userData != null) {
                //设置当前用户的uid
                NameDictionary.setUid(userData.uid);
                //设置用户信息到presenter
                ((LibraryEntrancePresenter) presenter).requestUserInfo(userData.age, userData.grade, userData.client, userData.province, userData.city, userData.area, userData.sex);
            } else {
                showToast(1);
            }
        } else {
            showToast(2);
        }
    }

    private void requestLibraryData() {
        ((LibraryEntrancePresenter) presenter).requestConfig();
    }

    private void showToast(int type) {
        // Both types show the same text, and any other type shows nothing.
        switch (type) {
            case 1:
                Toast.makeText(context, "请传入用户数据", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(context, "请传入用户数据", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void finish() {
        // Every finish call is diverted to the exit prompt. The activity closes only through
        // ensureLoadingDialog.
        showExitDialog();
    }

    public void ensureLoadingDialog() {
        // Calls the superclass finish directly, which skips the overridden finish so the prompt
        // does not loop.
        super.finish();
    }

    private void showExitDialog() {
        ConfigResponse configResponse = NameDictionary.getConfig();
        if (null == configResponse) {
            ensureLoadingDialog();
        } else {
            // Only support_pop equal to 0 shows the confirm dialog. A missing config or any other
            // value closes straight away. Only the exit button gets a listener here.
            if (configResponse.support_pop == 0) {
                new ConfirmDialog().build(this, "呜呜，确定要退出吗？", R.mipmap.abc_reading_ic_button_study,
                        null, R.mipmap.abc_reading_ic_button_exit, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ensureLoadingDialog();
                            }
                        }).show();
            } else {
                ensureLoadingDialog();
            }
        }
    }

    public void showSimpleFragment() {
        // Clearing the flag switches the back button from closing directly to the exit prompt.
        showingLoading = false;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, LibraryEntranceSimpleFragment.newInstance())
                .commitAllowingStateLoss();
    }

    protected LibraryEntrancePresenter newPresenter() {
        return new LibraryEntrancePresenter();
    }

    @Override
    protected void release() {
        super.release();
        // Empties the NameDictionary and UserDataHolder holders so the next entrance starts
        // without this session's uid or user entity.
        NameDictionary.clear();
        EventManager.cancelAll(this);
        UserDataHolder.clear();
    }

    @Override
    public void onSuccess(int code, Object resultObj) {
        switch (code) {
            case 1001:
                //设置用户信息到管理类中
                UserEntity userEntity = (UserEntity) resultObj;
                NameDictionary.setUserEntity(userEntity);
                // In the normal flow userData is non-null here, because user info is only
                // requested after a user was found.
                EventManager.bindMember(userData.uid, userEntity.member_id);
                //替换SimpleFragment
                showSimpleFragment();
                break;
            case 1002:
                // Success on this step moves the flow on to reading user data and requesting user
                // info.
                restoreUserData(getIntent().getExtras());
                break;
        }
    }

    @Override
    public void onFailure(int code, ApiException errorInfo) {
        switch (code) {
            case 1001:
            case 1002:
                showLoadFailedDialog();
                break;
        }
    }

    private void showLoadFailedDialog() {
        new ConfirmDialog().build(context, "啊哦～加载失败，再试一次吧～", R.mipmap.abc_reading_ic_button_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null userData means the config step passed, so the retry re-requests user
                // info with the stored fields. Otherwise it restarts from the config request.
                if (userData != null) {
                    NameDictionary.setUid(userData.uid);
                    ((LibraryEntrancePresenter) presenter).requestUserInfo(userData.age, userData.grade, userData.client, userData.province, userData.city, userData.area, userData.sex);
                } else {
                    requestLibraryData();
                }
            }
        }, R.mipmap.abc_reading_ic_button_exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureLoadingDialog();
            }
        }).show();
    }
}
