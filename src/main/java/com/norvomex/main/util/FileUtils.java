package com.norvomex.main.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;
import com.norvomex.main.model.ContentVo;
import com.dorronex.xblsdkapp.util.AppPopularizeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具：静态方法使用绝对路径；实例方法（getInstance()）使用相对 AppConst.SDPATH 的路径
 */
public class FileUtils {
	private static final String TAG = "FileUtils";
	/** 宝宝小名读音 mp3 目录（HttpDownLoader 下载到 "/dorronex/.xblenglish/13/"） */
	public static String NAMEMP3PATH = AppConst.SDPATH + "/dorronex/.xblenglish/13/";

	private static volatile FileUtils instance;

	private FileUtils() {
	}

	public static FileUtils getInstance() {
		if (instance == null) {
			synchronized (FileUtils.class) {
				if (instance == null) {
					instance = new FileUtils();
				}
			}
		}
		return instance;
	}

	// ---------------------------------------------------------------- 相对 SDPATH 的实例方法

	public File getFile(String relPath) {
		return new File(AppConst.SDPATH + relPath);
	}

	public boolean isExist(String relPath) {
		return getFile(relPath).exists();
	}

	/**
	 * 把输入流写到 SDPATH + relDir + fileName（先写临时文件再改名）
	 *
	 * @return 文件绝对路径，失败返回 null
	 */
	public String writeToSDPATHFromInput(String relDir, String fileName, InputStream input, long length) {
		File dir = getFile(relDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File target = new File(dir, fileName);
		File tmp = new File(dir, fileName + ".tmp");
		OutputStream output = null;
		try {
			output = new FileOutputStream(tmp);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			output.close();
			output = null;
			if (target.exists()) {
				target.delete();
			}
			if (!tmp.renameTo(target)) {
				tmp.delete();
				return null;
			}
			return target.getPath();
		} catch (IOException e) {
			LogUtil.e(TAG, "writeToSDPATHFromInput " + fileName + " : " + e);
			tmp.delete();
			return null;
		} finally {
			closeQuietly(output);
			closeQuietly(input);
		}
	}

	/** 文件或文件夹（递归）大小 */
	public long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] subs = file.listFiles();
		if (subs != null) {
			for (File sub : subs) {
				size += getFileSize(sub);
			}
		}
		return size;
	}

	// ---------------------------------------------------------------- 绝对路径的静态方法

	/** 创建应用根目录 */
	public static void makeRootPath() {
		NAMEMP3PATH = AppConst.SDPATH + "/dorronex/.xblenglish/13/";
		String[] dirs = {AppConst.SD, AppConst.MENU_INFO_DIRECTORY, AppConst.MENU_LOGO, NAMEMP3PATH};
		for (String path : dirs) {
			if (path != null) {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		}
	}

	/** 写出数据到文件 */
	public static void saveFile(byte[] bes, String dir, String filename) {
		AppPopularizeUtil.saveFile(bes, dir, filename);
	}

	/** 覆盖写文件，成功返回 true */
	public static boolean writeSimplyFile(File file, byte[] data) {
		FileOutputStream fos = null;
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			fos = new FileOutputStream(file, false);
			fos.write(data);
			fos.flush();
			return true;
		} catch (IOException e) {
			LogUtil.e(TAG, "writeSimplyFile " + file + " : " + e);
			return false;
		} finally {
			closeQuietly(fos);
		}
	}

	/** 读整个文件为字符串，文件不存在或读失败返回 null */
	public static String readSimplelyFile(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			LogUtil.e(TAG, "readSimplelyFile " + file + " : " + e);
			return null;
		} finally {
			closeQuietly(fis);
		}
	}

	public static String getString(String path) {
		return path == null ? null : readSimplelyFile(new File(path));
	}

	/** 保存本地宝宝信息文件（AppConst.BABYINFO） */
	public static void saveBabyInfo(String path, String content) {
		if (path == null || content == null) {
			return;
		}
		try {
			writeSimplyFile(new File(path), content.getBytes("UTF-8"));
		} catch (IOException e) {
		}
	}

	public static void copyFile(String srcPath, String dstPath) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			File src = new File(srcPath);
			if (!src.isFile()) {
				return;
			}
			File dst = new File(dstPath);
			File parent = dst.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} catch (IOException e) {
			LogUtil.e(TAG, "copyFile " + srcPath + " -> " + dstPath + " : " + e);
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/** 递归复制文件夹内容到目标文件夹（覆盖同名文件） */
	public static void copyFolder(String srcDir, String dstDir) {
		File src = new File(srcDir);
		if (!src.exists()) {
			return;
		}
		File dst = new File(dstDir);
		if (!dst.exists()) {
			dst.mkdirs();
		}
		String[] names = src.list();
		if (names == null) {
			return;
		}
		for (String name : names) {
			File sub = new File(src, name);
			String target = dstDir + (dstDir.endsWith(File.separator) ? "" : File.separator) + name;
			if (sub.isDirectory()) {
				copyFolder(sub.getPath(), target);
			} else {
				copyFile(sub.getPath(), target);
			}
		}
	}

	/** 递归删除文件或文件夹 */
	public static void delete(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] subs = file.listFiles();
			if (subs != null) {
				for (File sub : subs) {
					delete(sub);
				}
			}
		}
		file.delete();
	}

	/**
	 * 长按删除内容包（Cocos 发起，UI 线程）：文件夹先改名为 .laji 再在后台删除，完成后通知 native
	 *
	 * @param idOrFolder isFolder 为 true 时是文件夹路径（绝对或相对 AppConst.SD），否则为内容 id
	 */
	public static void deleteFile(final int type, String idOrFolder, boolean isFolder) {
		String folder = null;
		if (isFolder) {
			folder = idOrFolder;
			if (folder != null && !folder.startsWith(AppConst.SDPATH)) {
				folder = AppConst.SD + folder;
			}
		} else {
			ContentVo vo = BaseApplication.INSTANCE != null ? BaseApplication.INSTANCE.getContentVo(type, idOrFolder) : null;
			if (vo != null) {
				folder = vo.getFolder();
				vo.clearFolderInfo();
			}
			ContentVo.clearFileCheckNum(type, idOrFolder);
		}
		LogUtil.i(TAG, "deleteFile type=" + type + " folder=" + folder);
		if (folder != null) {
			renameAndDelete(new File(folder));
		}
		Norvomex.execOnGLThread(new Runnable() {
			@Override
			public void run() {
				Norvomex.onLongPressDeleteListener(type);
			}
		});
	}

	/** 长按删除待导入的资源 zip，完成后通知 native（1 已删除，0 失败） */
	public static void deleteFile(String zipPath) {
		boolean ok = false;
		if (zipPath != null) {
			File zip = new File(zipPath);
			ok = !zip.exists() || zip.delete();
		}
		final int result = ok ? 1 : 0;
		Norvomex.execOnGLThread(new Runnable() {
			@Override
			public void run() {
				Norvomex.callDelEnd(result);
			}
		});
	}

	private static void renameAndDelete(File target) {
		if (!target.exists()) {
			return;
		}
		final File dump = new File(target.getPath() + ".laji");
		final File toDelete = target.renameTo(dump) ? dump : target;
		new Thread(new Runnable() {
			@Override
			public void run() {
				delete(toDelete);
			}
		}).start();
	}

	/** 下载图片保存到相册（工作线程调用）并通知媒体库 */
	public static void saveImagebyUrl(Context context, String url) {
		byte[] data = FileServer.getServerFilebytes(url);
		if (data == null || data.length == 0) {
			ToastUtils.show("图片保存失败");
			return;
		}
		String name = Utils.resolveWebfileName(url);
		if (name == null || name.length() == 0 || name.indexOf('.') < 0) {
			name = "xbl_" + System.currentTimeMillis() + ".jpg";
		}
		File file = new File(AppConst.DIRECTORY_DCIM, name);
		if (!writeSimplyFile(file, data)) {
			ToastUtils.show("图片保存失败");
			return;
		}
		MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getPath()}, null, null);
		ToastUtils.show("图片已保存到相册");
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
