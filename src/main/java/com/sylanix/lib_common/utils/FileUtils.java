package com.sylanix.lib_common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * desc: 绘本下载与解压的目录管理
 * 下载的压缩包: files/abc_download/文件名
 * 解压后的绘本: files/abc_books/绘本id/
 */
public class FileUtils {
    private static final String DOWNLOAD_DIR = "abc_download";
    private static final String BOOK_DIR = "abc_books";

    public static boolean isBookDownloaded(Context context, String bookId) {
        File dir = new File(getBookDir(context, bookId));
        String[] files = dir.list();
        return files != null && files.length > 0;
    }

    /**
     * 从下载地址中取文件名(去掉参数)
     */
    public static String getFileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(url.hashCode()) : name;
    }

    public static File getDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getZipPath(Context context, String fileName) {
        return new File(getDownloadDir(context), fileName).getAbsolutePath();
    }

    public static String getBookDir(Context context, String bookId) {
        return new File(new File(context.getFilesDir(), BOOK_DIR), bookId).getAbsolutePath();
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        dir.delete();
    }

    public static void deleteTempFile(Context context, String fileName) {
        new File(getDownloadDir(context), fileName).delete();
    }
}
