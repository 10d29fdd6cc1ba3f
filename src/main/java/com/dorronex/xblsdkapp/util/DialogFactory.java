package com.dorronex.xblsdkapp.util;

import android.content.Context;

public class DialogFactory {

    public static void showSimplePromptDialog(Context ct, DialogAdapter adapter) {
        new SimplePromptDialog(ct, adapter).show();
    }

    /** 下载文件确认框（取消 / 本地下载）：参数与 SimplePromptDialog 相同，直接复用 */
    public static void showDownloadfileDialog(Context ct, DialogAdapter adapter) {
        new SimplePromptDialog(ct, adapter).show();
    }
}
