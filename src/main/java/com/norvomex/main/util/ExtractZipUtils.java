package com.norvomex.main.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压工具（带百分比进度的新接口）：SD卡导入弹窗(PopwinUtil.popUZipWin)和后台下载(InvisDownExactHelper)使用。
 * 下载中心的解压见 common.dataclond.ExtractZipUtils。
 */
public class ExtractZipUtils {
	private static final String TAG = "ExtractZipUtils";

	public interface ProgressListener {
		/** 压缩包内的条目总数 */
		void actionFileNum(long actionFileNum);

		/** 正在解压的条目名 */
		void actionFileName(String actionFileName);

		/** 本次读出的字节数 */
		void readZipData(int readData);

		/** 总进度 0-100 */
		void onProgress(int percent);

		/** 返回 false 的条目跳过不解压 */
		boolean onFilter(ZipEntry ze);
	}

	/** 解压进度回调（UnzipProgressCallback 实现，用于弹窗进度条） */
	public interface UnzipProgressCallBack {
		void setProgress(int totalSize, int currSize);
	}

	/** 把 zipFilePath 解压到 targetPath 目录下（条目路径相对于该目录） */
	public void ectract(String zipFilePath, String targetPath, ProgressListener listener) throws IOException {
		File targetDir = new File(targetPath);
		String targetCanonical = targetDir.getCanonicalPath() + File.separator;
		ZipFile zipFile = new ZipFile(zipFilePath);
		try {
			long totalBytes = 0;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				long size = entries.nextElement().getSize();
				if (size > 0) {
					totalBytes += size;
				}
			}
			if (listener != null) {
				listener.actionFileNum(zipFile.size());
			}
			long readBytes = 0;
			int lastPercent = -1;
			byte[] buffer = new byte[8 * 1024];
			entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(targetDir, entry.getName());
				// 跳过会写到目标目录之外的条目
				if (!out.getCanonicalPath().startsWith(targetCanonical)) {
					LogUtil.e(TAG, "skip entry outside target: " + entry.getName());
					continue;
				}
				if (listener != null && !listener.onFilter(entry)) {
					continue;
				}
				if (listener != null) {
					listener.actionFileName(entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zipFile.getInputStream(entry);
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int read;
					while ((read = in.read(buffer)) != -1) {
						fos.write(buffer, 0, read);
						readBytes += read;
						if (listener != null) {
							listener.readZipData(read);
							int percent = totalBytes > 0 ? (int) (readBytes * 100 / totalBytes) : 0;
							if (percent > 100) {
								percent = 100;
							}
							if (percent != lastPercent) {
								lastPercent = percent;
								listener.onProgress(percent);
							}
						}
					}
				} finally {
					fos.close();
					in.close();
				}
			}
			if (listener != null && lastPercent != 100) {
				listener.onProgress(100);
			}
		} finally {
			zipFile.close();
		}
	}
}
