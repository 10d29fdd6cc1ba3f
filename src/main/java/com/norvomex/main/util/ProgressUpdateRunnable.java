/*
 * A Runnable that turns a progress count against a maximum into a whole percentage and shows it on
 * a ProgressBar and a TextView, meant to be posted to the UI thread.
 */
package com.norvomex.main.util;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 进度更新任务类
 * <p>
 * 将进度计算和UI更新逻辑封装在此类中，在UI线程中执行更新操作。
 */
class ProgressUpdateRunnable implements Runnable {
    final ProgressBar progressBar;
    final TextView percentText;
    int max;
    int progress;

    public ProgressUpdateRunnable(int max, int progress, ProgressBar progressBar, TextView percentText) {
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.max = max;
        this.progress = progress;
    }

    @Override
    public void run() {
        // For example, 50 of 200 gives 25; values above 99 are capped, so completion shows 99%.
        int percent = (int) (progress * 1.0 / max * 100);
        if (percent > 99) {
            percent = 99;
        }
        progressBar.setProgress(percent);
        percentText.setText(percent + "%");
    }
}
