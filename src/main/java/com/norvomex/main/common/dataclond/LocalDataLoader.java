package com.norvomex.main.common.dataclond;

import android.content.Intent;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;
import com.norvomex.main.util.JavaUtil;
import com.norvomex.main.util.LocalBroadcast;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

/**
 * 解压器：把下载好的压缩包 dataLocalSavepath 解压到 dataLocalInitdirectory（默认 AppConst.SD，
 * 内容包内的路径相对于该目录），删除压缩包，进度通知 cocos。
 * 内容包(ContentVo)解压前旧目录改名为 .laji 后台删除，解压后发本地广播 "com.norvomex.main.unzipok"。
 */
public class LocalDataLoader extends AbstractDataLoader {
	private static final String TAG = "XBLYY_DATACLOND";

	private volatile boolean isStopped = false;
	private volatile ExtractZipUtils mExtractZipUtils;

	private LocalDataLoader(AbstractDataLoader.Builder builder) {
		super(builder);
	}

	@Override
	protected void start() {
		isStopped = false;
		new Thread(this, "LocalDataLoader-" + mid).start();
	}

	@Override
	protected void stop() {
		isStopped = true;
		ExtractZipUtils utils = mExtractZipUtils;
		if (utils != null) {
			utils.needKill = true;
		}
	}

	@Override
	public void run() {
		unzip();
	}

	/** 在当前线程解压，成功返回 true */
	boolean unzip() {
		String targetDir = dataLocalInitdirectory.endsWith("/") ? dataLocalInitdirectory : dataLocalInitdirectory + "/";
		String pathKey = targetDir.substring(0, targetDir.length() - 1);
		final ContentVo vo = mContentVo;
		File oldFolder = null;
		if (vo != null) {
			File folder = new File(vo.getFolder());
			if (folder.exists()) {
				oldFolder = new File(vo.getFolder() + ".laji");
				if (!folder.renameTo(oldFolder)) {
					oldFolder = null;
				}
			}
		} else {
			DataLoaderHelper.resetPathfileNum(pathKey);
		}
		LogUtil.i(TAG, "unzip " + dataLocalSavepath + " to " + targetDir);
		mExtractZipUtils = new ExtractZipUtils();
		if (isStopped) {
			mExtractZipUtils.needKill = true;
		}
		boolean ok = mExtractZipUtils.ectract(dataLocalSavepath, targetDir, new ExtractZipUtils.UnzipProgressCallBack() {
			int lastPercent = -1;

			public void setProgress(int totalSiz, int currSize) {
				int percent = totalSiz > 0 ? Math.min(99, (int) ((long) currSize * 100 / totalSiz)) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					reportUnzipProgress(percent);
				}
			}

			public void sendBrokenUnzipInfo() {
				LogUtil.e(TAG, "broken zip:" + dataLocalSavepath);
			}
		});
		mExtractZipUtils = null;
		new File(dataLocalSavepath).delete();
		if (oldFolder != null && (!ok || isStopped)) {// 解压失败，恢复旧目录
			Utils.clear(new File(vo.getFolder()));
			if (oldFolder.renameTo(new File(vo.getFolder()))) {
				oldFolder = null;
			}
		}
		if (oldFolder != null) {
			final File deletefiles = oldFolder;
			new Thread(new Runnable() {
				public void run() {
					Utils.clear(deletefiles);
				}
			}).start();
		}
		if (isStopped) {
			return false;
		}
		if (!ok) {
			RemoteDataLoader.reportError(this);
			return false;
		}
		if (vo != null) {
			File folder = new File(vo.getFolder());
			if (folder.exists()) {
				vo.setFolderInfo(Utils.countFilesTotal(folder));
			}
			((JavaUtil) JavaUtil.getInstance()).copyStoryEndMapInOtherThread(vo.type, vo.getId());
			AppConst.downLoadingContentVo = vo;
			Intent unzipOk = new Intent("com.norvomex.main.unzipok");
			unzipOk.putExtra("isDownWithid", isDownWithid);
			LocalBroadcast.getLocalBroadcast().sendBroadcast(unzipOk);
		} else {
			DataLoaderHelper.updatePathfileNum(pathKey);
		}
		reportUnzipProgress(100);
		return true;
	}

	private void reportUnzipProgress(final int percent) {
		if (isDownWithid) {
			final String info = RemoteDataLoader.progressInfo(this, percent);
			Norvomex.execOnGLThread(new Runnable() {
				public void run() {
					Norvomex.onUnzipProgressId(info);
				}
			});
		} else if (mContentVo != null) {
			// 100 由 Norvomex 收到 unzipok 广播后设置
			if (percent < 100) {
				Norvomex.execOnGLThread(new Runnable() {
					public void run() {
						Norvomex.setLoadProgress(80 + percent * 19 / 100);
					}
				});
			}
		} else {
			Norvomex.execOnGLThread(new Runnable() {
				public void run() {
					Norvomex.onUnzipProgressUrl(mid, percent, dataUrl);
				}
			});
		}
	}

	public static class Builder extends AbstractDataLoader.Builder {
		/** 复制下载器的全部参数 */
		public Builder(AbstractDataLoader.Builder copyFrom) {
			isDownWithid = copyFrom.isDownWithid;
			isDirectDownfile = copyFrom.isDirectDownfile;
			mContentVo = copyFrom.mContentVo;
			dataUrl = copyFrom.dataUrl;
			dataLocalInitdirectory = copyFrom.dataLocalInitdirectory;
			dataLocalInitFilepath = copyFrom.dataLocalInitFilepath;
			dataName = copyFrom.dataName;
			dataLocalSavepath = copyFrom.getSavepath();
			mid = copyFrom.mid;
		}

		public LocalDataLoader build() {
			return new LocalDataLoader(this);
		}
	}
}
