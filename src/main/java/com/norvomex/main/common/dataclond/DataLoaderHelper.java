/*
 * Tracks running remote data loaders and the download state of content folders. enqueueDataLoader
 * adds a loader to a shared list and starts it, and a finish listener takes it back out. The
 * dequeue methods stop the first matching loader. fileNumMap caches a file total per folder, which
 * getPathStatus compares with a check-file count to pick a status code. copyDirectory moves a temp
 * folder into place under the same lock.
 */
package com.norvomex.main.common.dataclond;

import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataLoaderHelper {
	/**
	 * Every read and write locks this list, including the finish listener's removal.
	 */
	private static final List<RemoteDataLoader> mRemoteLoaders = new ArrayList<RemoteDataLoader>();
	/**
	 * A stored 0 means the total is recounted on the next getPathStatus call. Keys only match when
	 * callers use the same path form.
	 */
	public static final HashMap<String,Integer> fileNumMap = new HashMap<String,Integer>();//key--path  value--fileNumTotal

	public static void enqueueDataLoader(RemoteDataLoader l) {
		synchronized (mRemoteLoaders) {
			// The listener is set before start(), so a loader that finishes at once is still
			// removed.
			l.setFinishLoadListener(new RemoteDataLoader.FinishLoadListener() {
				public void finish(RemoteDataLoader loader) {
					synchronized (mRemoteLoaders) {
						mRemoteLoaders.remove(loader);
					}
				}
			});
			mRemoteLoaders.add(l);
			l.start();
		}
	}

	public static void dequeueDataLoader(int type,String contentid) {
		synchronized (mRemoteLoaders) {
			if (mRemoteLoaders == null || mRemoteLoaders.size() <= 0) { return; }
			for (int i = 0; i < mRemoteLoaders.size(); i++) {
				RemoteDataLoader remoteDataLoader = mRemoteLoaders.get(i);
				// Only loaders flagged isDownWithid with a non-null mContentVo can match. stop()
				// does not remove the entry; the finish listener does.
				if (remoteDataLoader.isDownWithid && remoteDataLoader.mContentVo!=null&&type == remoteDataLoader.mContentVo.type && contentid.equals(remoteDataLoader.mContentVo.getId())) {
					remoteDataLoader.stop();
					break;
				}
			}
		}
	}

	public static void dequeueDataLoader(String dataurl) {
		synchronized (mRemoteLoaders) {
			if (mRemoteLoaders == null || mRemoteLoaders.size() <= 0) { return; }
			for (int i = 0; i < mRemoteLoaders.size(); i++) {
				RemoteDataLoader remoteDataLoader = mRemoteLoaders.get(i);
				if (dataurl.equals(remoteDataLoader.dataUrl)) {
					remoteDataLoader.stop();
					break;
				}
			}
		}
	}

	public static void updatePathfileNum(String spath) {
		synchronized (fileNumMap) {
			fileNumMap.put(spath,Utils.countFilesTotal(spath));
		}
	}
	
	/**
	 * Zeroing the total makes getPathStatus recount the folder instead of trusting the cached
	 * value.
	 */
	public static void resetPathfileNum(String spath){
		synchronized (fileNumMap) {
			fileNumMap.put(spath,0);
		}
	}
	
	/**-1错误，0正在下载，1未下载，2有新文件，3只有一个cfg文件*/
	public static int getPathStatus(String spath){
		synchronized (fileNumMap) {
			// Trims one trailing slash, so "a/b/" and "a/b" share one map key.
			if(spath.endsWith("/")) {
				spath = spath.substring(0, spath.lastIndexOf("/"));
			}
			if(Utils.isPathExist(spath)){
				//判断文件是否完整下载
				int checkNum = Utils.getCheckFileNum(spath);
				if(checkNum == 0){
					return 3;
				}
				
				//判断文件是否下载完
				int total = 0;//文件总数
				if(fileNumMap.containsKey(spath)){// 如果值map中有数据，则继续监听。防止还未下载完。
					total = fileNumMap.get(spath);
				}
				if(total == 0){
					total = Utils.countFilesTotal(spath);
					fileNumMap.put(spath, total);
				}
				// With checkNum 4 and total 5 this gives 0; with checkNum 6 and total 5, or an
				// empty folder (total 0), it gives 3.
				boolean downOver = (total>0&&checkNum<=total);
				return downOver?0:3;
			}
			return 1;
		}
	}
	
	/**-1错误  0正在下载  1未下载  2有新文件  3只有一个cfg文件*/
	public static int getPathStatus(String spath,long ltime){
		synchronized (fileNumMap) {
			if(spath.endsWith("/")) {
				spath = spath.substring(0, spath.lastIndexOf("/"));
			}
			if(Utils.isPathExist(spath)){
				int checkNum = Utils.getCheckFileNum(spath);
				//有一个文件未下载完成  或者有一个cfg文件  0正在下载
				if(checkNum == 0){
					return 3;
				}
				//判断文件是否下载完
				int total = 0;//文件总数
				if(fileNumMap.containsKey(spath)){// 如果值map中有数据，则继续监听。防止还未下载完。
					total = fileNumMap.get(spath);
				}
				if(total == 0){
					total = Utils.countFilesTotal(spath);
					fileNumMap.put(spath, total);
				}
				
				boolean downOver = (total>0&&checkNum<=total);
				//下载完成  判断更新时间     //完成且有新时间    
				if(downOver&&Utils.getCfgValue(spath, "pubtime.cfg")<ltime){
					return 2;
				}
				return downOver?0:3;
			}
			return 1;
		}
	}
	
	public static boolean copyDirectory(final String tmpFoldeloadpath,final String targetpath) {
		synchronized (fileNumMap) {
			File targetFile = new File(targetpath);
			if (targetFile.exists() && new File(tmpFoldeloadpath).exists()) {
				final File deletefiles = new File(targetpath + ".laji");
				// The old target is renamed aside and deleted on a background thread. If the
				// rename fails, the copy goes over the existing folder.
				if (targetFile.renameTo(deletefiles)) {
					new Thread(new Runnable() {
						public void run() {
							LogUtil.i("XBLYY_INVISTASK", "delete old folder--->" + targetpath);
							FileUtils.delete(deletefiles);
						}
					}).start();
				}
			}
			final File tmpFoldeload = new File(tmpFoldeloadpath);
			if (tmpFoldeload.exists()) {
				LogUtil.i("XBLYY_INVISTASK", "copy folder--->" + tmpFoldeloadpath + " to:" + targetpath);
				FileUtils.copyFolder(tmpFoldeloadpath, targetpath);
				final File deletetmpfiles = new File(tmpFoldeloadpath + ".laji");
				// The temp folder is likewise renamed and deleted in the background after copying.
				if (tmpFoldeload.renameTo(deletetmpfiles)) {
					new Thread(new Runnable() {
						public void run() {
							LogUtil.i("XBLYY_INVISTASK", "delete old folder--->" + targetpath);
							FileUtils.delete(deletetmpfiles);
						}
					}).start();
				}
			}
		}
		// Returns true whether or not anything was copied.
		return true;
	}
}
