/*
 * Fragment version of MvpActivity. It creates and attaches its presenter in onInit and detaches it
 * in onRelease. Toasts and a lazily built loading dialog use the base class's mContext.
 */
package com.sylanix.businesslib.base;

import android.content.Context;
import android.support.annotation.Nullable;

import com.sylanix.lib.widget.LoadingDialog;
import com.sylanix.lib.widget.toast.ToastUtil;
import com.sylanix.lib_common.base.BaseFragment;
import com.sylanix.lib_common.base.IPresenter;
import com.sylanix.lib_common.base.IView;

public abstract class MvpFragment<T extends IPresenter> extends BaseFragment implements IView {
  protected T presenter;
  private LoadingDialog loadingDialog;

  @Override
  protected final void onInit() {
    // onInit is final, so subclasses supply the presenter only through createPresenter, which is
    // called each time onInit runs.
    presenter = createPresenter();
    if (presenter != null) {
      presenter.attachView(this);
    }
  }

  protected abstract T createPresenter();

  @Override
  protected void onRelease() {
    // Here super.onRelease runs before the presenter is detached, and the loading dialog is left
    // as it is.
    super.onRelease();
    if (presenter != null) {
      presenter.detachView();
      presenter = null;
    }
  }

  @Override
  public void showToast(String msg) {
    ToastUtil.show(mContext, msg);
  }

  @Override
  public void onRetry() {

  }

  @Override
  public void showProgress(String msg) {
    ensureLoadingDialog();
    if (loadingDialog != null) {
      loadingDialog.setMessage(msg);
      loadingDialog.show();
    }
  }

  private void ensureLoadingDialog() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(mContext);
    }
  }

  @Override
  public void hideProgress() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Nullable
  @Override
  public Context getContext() {
    // Returns the base class's mContext rather than the host context from Fragment.
    return mContext;
  }
}
