package com.norvomex.main.util;

import android.text.TextUtils;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.model.ZhutiPatch;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 主题补丁(类型7)自动下载：静默下载并解压到补丁临时目录 theme/patch_tmp/<id>（压缩包内为补丁目录的内容）。
 * 临时目录完整后 ZhutiPatch.getContentDecState()==5，cocos 再通过 JavaUtil.getCheckThemePatchCover 覆盖到正式目录。
 */
public class PatchLoadHelper {
	private static final String TAG = "XBLYY_PATCHLOAD";
	private static final PatchLoadHelper INSTANCE = new PatchLoadHelper();

	private final Set<String> mLoading = new HashSet<String>();

	public static PatchLoadHelper getInstance() {
		return INSTANCE;
	}

	public void startLoadOnUiThread(int type, String id) {
		ContentVo vo = BaseApplication.INSTANCE.getContentVo(type, id);
		if (!(vo instanceof ZhutiPatch) || TextUtils.isEmpty(vo.getFileUrl())) {
			LogUtil.e(TAG, "no patch to load type:" + type + ",id:" + id);
			return;
		}
		final ZhutiPatch patch = (ZhutiPatch) vo;
		final String key = type + "_" + id;
		synchronized (mLoading) {
			if (!mLoading.add(key)) {// 正在下载
				return;
			}
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					File tmpFolder = new File(patch.getTmpFolder());
					if (tmpFolder.exists()) {// 清掉上次未完成的临时目录
						FileUtils.delete(tmpFolder);
					}
					boolean ok = InvisDownExactHelper.newInstance().load(patch.getFileUrl(), patch.getTmpFolder() + File.separator);
					LogUtil.i(TAG, "patch " + key + " loaded:" + ok + ",tmpgood:" + patch.isTmpFileGood());
				} finally {
					synchronized (mLoading) {
						mLoading.remove(key);
					}
				}
			}
		}, "PatchLoad").start();
	}
}
