package com.sylanix.lib_common.base.title;

/**
 * desc: 标记需要展示标题栏的页面
 */
public interface ITitleView {
}
