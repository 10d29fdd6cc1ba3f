package com.sylanix.businesslib.base;

import com.sylanix.lib_common.base.IPresenter;
import com.sylanix.lib_common.base.title.ITitleView;

/**
 * desc 需要展示标题的mvp模式的Activity继承该类
 */

public abstract class TitleMvpActivity<T extends IPresenter> extends MvpActivity<T> implements ITitleView {
}
