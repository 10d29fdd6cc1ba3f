package com.sylanix.businesslib.base;

import com.sylanix.lib_common.base.BaseActivity;
import com.sylanix.lib_common.base.title.ITitleView;

/**
 * desc 需要展示标题的Activity继承该类
 */

public abstract class TitleActivity extends BaseActivity implements ITitleView {
}
