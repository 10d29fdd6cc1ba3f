/*
 * Bridges extraction progress to the UI by posting one ProgressUpdateRunnable per callback to
 * AppConst's UI handler, so the widgets are updated on that handler's thread, not the caller's.
 */
package com.norvomex.main.util;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvomex.main.AppConst;

/**
 * 解压进度回调实现类
 * <p>
 * 实现 ExtractZipUtils.UnzipProgressCallBack 接口， 负责接收解压进度信息并更新UI显示。
 */
class UnzipProgressCallback implements ExtractZipUtils.UnzipProgressCallBack {
    final TextView percentText;
    final ProgressBar progressBar;

    UnzipProgressCallback(TextView percentText, ProgressBar progressBar) {
        this.percentText = percentText;
        this.progressBar = progressBar;
    }

    /**
     * 进度更新回调方法
     *
     * @param totalSize 总量
     * @param currSize 当前进度
     */
    @Override
    public void setProgress(int totalSize, int currSize) {
        // Each report is its own post, applied in the order received.
        AppConst.getUIHandler().post(new ProgressUpdateRunnable(totalSize, currSize, progressBar, percentText));
    }
}
