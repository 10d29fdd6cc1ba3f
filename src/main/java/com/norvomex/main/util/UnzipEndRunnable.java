/*
 * Wraps up after an archive is extracted, for the content held in the shared static
 * AppConst.downLoadingContentVo. It starts the story-end map copy, deletes the dump file, shows
 * the widgets at 100%, sends the "com.norvomex.main.unzipok" local broadcast, closes the popup and
 * then recounts the files in the content folder.
 */
package com.norvomex.main.util;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

/**
 * 解压完成后的回调处理类
 * <p>
 * 负责在内容解压完成后执行的各种善后工作， 包括清理临时文件、更新UI界面状态、发送广播通知以及刷新内容列表信息。
 */
class UnzipEndRunnable implements Runnable {
    final ProgressBar progressBar;
    final TextView percentText;
    final PopupWindow aboutPopupWindow;

    private BaseApplication mBaseApplication;

    /**
     * 构造方法
     *
     * @param progressBar      进度条控件
     * @param percentText      百分比显示文本控件
     * @param aboutPopupWindow 解压进度弹出窗口
     */
    UnzipEndRunnable(ProgressBar progressBar, TextView percentText, PopupWindow aboutPopupWindow) {
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.aboutPopupWindow = aboutPopupWindow;
        mBaseApplication = BaseApplication.INSTANCE;
    }

    /**
     * 执行解压后的各种收尾工作
     * <p>
     * 包括：
     * 1. 复制故事结局地图（在其他线程执行）
     * 2. 更新进度条到100%并显示
     * 3. 发送内容解压完成的本地广播
     * 4. 关闭当前弹窗
     * 5. 更新文件夹信息统计
     */
    @Override
    public void run() {
        LogUtil.e("UnzipActivity OnUnzipEnd", "OnUnzipEnd0");
        // Exceptions are swallowed without logging, so a failure in one step silently skips every
        // later step, including the broadcast and the popup dismissal.
        try {
            // 在另一个线程复制故事结局地图
            if (AppConst.downLoadingContentVo != null) {
                ((JavaUtil) JavaUtil.getInstance()).copyStoryEndMapInOtherThread(
                        AppConst.downLoadingContentVo.type, AppConst.downLoadingContentVo.getId());
            }

            // 删除解压时生成的临时文件
            deleteDumpFile();

            // 更新UI显示为完成状态
            progressBar.setProgress(100);
            percentText.setText("100%");

            // 发送本地广播通知解压完成
            android.content.Intent unzipOk = new android.content.Intent("com.norvomex.main.unzipok");
            // Listeners for this action are notified only after the widgets already read 100%,
            // before the popup closes.
            LocalBroadcast.getLocalBroadcast().sendBroadcast(unzipOk);
            // 关闭弹出窗口
            aboutPopupWindow.dismiss();

            // 更新文件夹统计信息
            if (AppConst.downLoadingContentVo != null) {
                // The null check is repeated because the shared static field is read again here
                // rather than cached from the first check.
                File file = new File(AppConst.downLoadingContentVo.getFolder());
                if (file.exists()) {
                    AppConst.downLoadingContentVo.setFolderInfo(Utils.countFilesTotal(file));
                }
            }
        } catch (Exception e) {
            // 忽略收尾工作中的异常
        }
    }

    /**
     * 删除解压过程中生成的临时文件
     * <p>
     * 临时文件后缀为 ".laji"，在工作线程中删除以避免阻塞UI。
     */
    private void deleteDumpFile() {
        if (AppConst.downLoadingContentVo != null) {
            String folder = AppConst.downLoadingContentVo.getFolder();
            // The dump file sits beside the folder, not inside it: a folder "/a/b" gives
            // "/a/b.laji".
            final File dumpFile = new File(folder + ".laji");
            if (dumpFile.exists()) {
                // Deletion runs on a new thread, so run() goes on and may finish before the file
                // is gone.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.clear(dumpFile);
                    }
                }).start();
            }
        }
    }
}
