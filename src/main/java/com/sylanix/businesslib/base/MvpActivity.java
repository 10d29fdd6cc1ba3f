/*
 * Base activity that pairs a presenter with itself and supplies IView's toast and loading-dialog
 * behavior. The presenter is created before the superclass onCreate runs and attached in onInit.
 * onRelease detaches and drops it, and dismisses and drops the loading dialog.
 */
package com.sylanix.businesslib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sylanix.lib.widget.LoadingDialog;
import com.sylanix.lib.widget.toast.ToastUtil;
import com.sylanix.lib_common.base.BaseActivity;
import com.sylanix.lib_common.base.IPresenter;
import com.sylanix.lib_common.base.IView;

public abstract class MvpActivity<T extends IPresenter> extends BaseActivity implements IView {

  protected T presenter;
  private LoadingDialog loadingDialog;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Created before super.onCreate, so the presenter exists before any setup the base class
    // starts; createPresenter may return null, which the later null checks allow.
    presenter = createPresenter();
    super.onCreate(savedInstanceState);
  }

  protected abstract T createPresenter();

  @Override
  protected void onInit() {
    super.onInit();
    if (presenter != null) {
      presenter.attachView(this);
    }
  }

  @Override
  protected void onRelease() {
    // Detached before super.onRelease, and the field is nulled so the activity no longer holds the
    // presenter.
    if (presenter != null) {
      presenter.detachView();
      presenter = null;
    }
    // Dismissed here as well, so the dialog does not stay on screen after the activity is
    // released.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
    super.onRelease();
  }

  @Override
  public void showToast(String msg) {
    ToastUtil.show(this, msg);
  }

  @Override
  public void onRetry() {

  }

  @Override
  public void showProgress(String msg) {
    // The dialog is built on first use and reused after that.
    ensureLoadingDialog();
    if (loadingDialog != null) {
      loadingDialog.setMessage(msg);
      loadingDialog.show();
    }
  }

  public void showLoading(String msg,boolean isCancel){
    ensureLoadingDialog();
    if (loadingDialog!= null){
      loadingDialog.setMessage(msg);
      loadingDialog.show();
      // Cancelability is set after show and stays on the reused dialog for later showProgress
      // calls, which do not reset it.
      loadingDialog.setCancelable(isCancel);
    }
  }
  private void ensureLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }
  }

  @Override
  public void hideProgress() {
    // Dismissing keeps the dialog for reuse; only onRelease discards it.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Override
  public Context getContext() {
    return mContext;
  }
}
