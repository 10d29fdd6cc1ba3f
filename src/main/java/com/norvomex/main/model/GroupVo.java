/*
 * Tracks one world entry's logo, bag package and web package, named by eid and cid under the
 * "world_" prefix. A resource counts as stale when its current URL differs, ignoring case, from
 * the one saved under its preference key, or when its local copy is missing or incomplete. The bag
 * and web folders count as complete when they hold at least the file count written in their own
 * checkfile.cfg, cached separately in checkfilenum and checkwebfilenum. startDownloadBag and
 * startDownloadWeb follow the same path: download and unzip through InvisDownExactHelper, move any
 * old folder aside, copy the temp folder into place through Norvomex.execOnGLThread, check it
 * again, and save the URL only when that check passes.
 */
package com.norvomex.main.model;

import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.util.FileUtils;
import com.norvomex.main.util.InvisDownExactHelper;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

public class GroupVo {
	public int eid;
	public String cid;
	public String cname;
	public long csort;
	public String cids;
	public String cidspaid;
	public String csbag;
	public String clogo;
	public String cozip;
	public int cstype;
	/**
	 * Expected bag file count, cached once positive. It is reset to 0 only after a new bag has
	 * been copied in, so checkfile.cfg is not reread before then.
	 */
	private int checkfilenum = 0;
	private int checkwebfilenum = 0;
	private static String PREFIX_TG = "world_";
	
	public GroupVo(int eid) {
		this.eid = eid;
	}
	
	//////////////////////////// Logo stuff //////////////////////////////////
	public boolean needDownloadLogo() {
		// An empty clogo means there is nothing to fetch. Otherwise, with eid 1 and cid "7", a
		// changed URL or a missing "world_1_7.png" in the menu info directory makes this true.
		return !TextUtils.isEmpty(clogo) && (isLogourlChanged() || !isLogofileExist());
	}
	
	public String getLogoTempName(){
		return PREFIX_TG + eid + "_" + cid + ".tmp";
	}
	
	public String getLogoFinalName(){
		return PREFIX_TG + eid + "_" + cid + ".png";
	}
	
	public String getLogourlKey(){
		return PREFIX_TG + eid + "_" + cid + "_LOGO";
	}
	
	private boolean isLogofileExist(){
		File file = new File(AppConst.MENU_INFO_DIRECTORY + getLogoFinalName());
		return file != null && file.exists();
	}
	
	private boolean isLogourlChanged(){
		return !Utils.getAppStringinfo(getLogourlKey()).equalsIgnoreCase(clogo);
	}
	//////////////////////////// Logo stuff //////////////////////////////////
	
	//////////////////////////// Bag stuff //////////////////////////////////
	private String getBagFolder(){
		// eid 5 and 2 share one directory with no eid level, so cid "7" gives
		// XUETANG_WORLD_DIRECTORY + "7". Any other eid, say 3, gives WORLD_DIRECTORY + "3/7". The
		// temp folder below uses the same layout.
		return (eid == 5 || eid == 2) ? (AppConst.XUETANG_WORLD_DIRECTORY + cid) : (AppConst.WORLD_DIRECTORY + eid +"/" + cid);
	}
	
	private String getTempBagFolder(){
		return (eid == 5 || eid == 2) ? (AppConst.XUETANG_WORLD_TEMP_DIRECTORY + cid) : (AppConst.WORLD_TEMP_DIRECTORY + eid +"/" + cid);
	}
	
	private boolean isBagurlChanged(){
		return !Utils.getAppStringinfo(getBagurlKey()).equalsIgnoreCase(csbag);
	}
	
	private boolean needDownloadBag() {
		// True only for a non-empty csbag whose saved URL differs or whose folder fails the
		// file-count check.
		return !TextUtils.isEmpty(csbag) && (isBagurlChanged() || !checkBagFolderGood());
	}
	
	private String getBagurlKey() {
		// Uses eid, so eid 3 with cid "7" gives "world_3_7_BAG".
		return PREFIX_TG + eid + "_" + cid + "_BAG";
	}
	

	public void saveBagurl() {
		if (!TextUtils.isEmpty(csbag)) {
			Utils.setAppStringinfo(getBagurlKey(), csbag);
		}
	}
	
	private int getCheckFileNum(){
		int num = 0;
		String cfg = getBagFolder() + "/checkfile.cfg";
		String checkCfg = AnimUtil.getStrFromFile(cfg);
		if (checkCfg != null) {
			String[] infoes = checkCfg.split(":");
			try {
				// "count:40\n" parses to 40. A file with no colon or a non-numeric value hits the
				// catch and leaves 0, which later fails the check.
				num = Integer.parseInt(infoes[1].replace("\n", "").replace("\r", "").trim());
			} catch(Exception e) {
				LogUtil.e("XBL_INVISTASK", "getCheckFileNum wrong num format");
			}
		}
		return num;
	}
	
	public boolean isBagFolderGood() {
		LogUtil.i("XBL_INVISTASK", "checkBagFolderGood(true)--->");
		return checkBagFolderGood(true);
	}
	
	private boolean checkBagFolderGood() {
		LogUtil.i("XBL_INVISTASK", "checkBagFolderGood(false)--->");
		return checkBagFolderGood(false);
	}
	
	private boolean checkBagFolderGood(boolean isjnicall) {
		// Unlike the web check, this does not first test whether the folder exists; the count
		// comparison alone decides the result.
		checkfilenum = checkfilenum > 0 ? checkfilenum : getCheckFileNum();
		int aktualNum = Utils.countFilesTotal(getBagFolder());
		LogUtil.i("XBL_INVISTASK", "isBagFolderGood checkNum--->" + checkfilenum + ",filestotal--->" + aktualNum + ",isjnicall:" + isjnicall);
		// Expected 40 with 45 files present returns true. Expected 40 with 39 files, or an
		// expected count of 0, returns false.
		return (checkfilenum > 0 && aktualNum > 0  && checkfilenum <= aktualNum);
	}
	
	public void startDownloadBag() {
		if(needDownloadBag()) {
			LogUtil.i("XBL_INVISTASK", "startDownloadBag eid:" + eid + ",cid:" + cid);
			InvisDownExactHelper.newInstance().startLoad(csbag, new InvisDownExactHelper.UnzipCompleteCallBack() {
				@Override
				public void onUnzipComplete() {
					final String bagpath =  getBagFolder();
					final File bagFile = new File(bagpath); 
					// The current bag is renamed aside only when a fresh temp bag is waiting, and
					// the renamed copy is removed on a separate thread.
					if(bagFile.exists() && new File(getTempBagFolder()).exists()) {
						final File deletefiles = new File(bagpath + ".laji");
						if(bagFile.renameTo(deletefiles)) {
							new Thread(new Runnable() {
								public void run() {
									LogUtil.i("XBL_INVISTASK", "startDownloadBag delete old folder--->" + bagpath);
									FileUtils.delete(deletefiles);
								}
							}).start();
						}
					}
					final String tmppath = getTempBagFolder();
					final File tmpFile = new File(tmppath);
					if(tmpFile.exists()) {
						Norvomex.execOnGLThread(new Runnable() {
							public void run() {
								LogUtil.i("XBL_INVISTASK", "startDownloadBag copy folder--->" + bagpath);
								FileUtils.copyFolder(tmppath, bagpath);
								FileUtils.delete(tmpFile);
								// Forces the check below to read checkfile.cfg from the newly
								// copied bag rather than reuse the old count.
								checkfilenum = 0; 
								if(checkBagFolderGood()) {
									LogUtil.i("XBL_INVISTASK", "startDownloadBag save bagurl--->" + csbag);
									// Stored only on success, so a failed or partial copy leaves
									// the URL stale and the next startDownloadBag downloads it
									// again.
									saveBagurl();
								}
							}
						});
					} else {
						// The unzip produced no temp folder; the entry is added to appErrList as
						// "map_<eid>_<cid>:<cname>".
						AppConst.appErrList.add("map_" + eid + "_" + cid + ":" + cname);
					}
				}			
			});
		}
	}
	//////////////////////////// Bag stuff //////////////////////////////////
	
	//////////////////////////// Web stuff //////////////////////////////////
	public String getWebFolder(){
		// Uses eid as the subfolder, so eid 3 with cid "7" gives WEBVIEW_DIRECTORY + "3/7".
		return AppConst.WEBVIEW_DIRECTORY + eid +"/" + cid;
	}
	
	private String getTempWebFolder(){
		return AppConst.WEBVIEW_TEMP_DIRECTORY + eid +"/" + cid;
	}
	
	private boolean isWeburlChanged() {
		return !Utils.getAppStringinfo(getWeburlKey()).equalsIgnoreCase(cozip);
	}
	
	private boolean needDownloadWeb() {
		LogUtil.e("XBL_INVISTASK", "needDownloadWeb--->");
		// True only for a non-empty cozip whose saved URL differs or whose folder fails
		// checkWebFolderGood.
		return !TextUtils.isEmpty(cozip) && (isWeburlChanged() || !checkWebFolderGood());
	}

	private String getWeburlKey() {
		return PREFIX_TG + eid + "_" + cid + "_WEB";
	}

	public void saveWeburl() {
		if (!TextUtils.isEmpty(cozip)) {
			Utils.setAppStringinfo(getWeburlKey(), cozip);
		}
	}

	private int getCheckWebFileNum(){
		int num = 0;
		String cfg = getWebFolder() + "/checkfile.cfg";
		String checkCfg = AnimUtil.getStrFromFile(cfg);
		if (checkCfg != null) {
			String[] infoes = checkCfg.split(":");
			try {
				// Takes the text after the first colon with line breaks removed. A missing colon
				// or bad number is caught and leaves 0.
				num = Integer.parseInt(infoes[1].replace("\n", "").replace("\r", "").trim());
			} catch(Exception e) {
				LogUtil.e("XBL_INVISTASK", "getCheckWebFileNum wrong num format");
			}
		}
		return num;
	}
	
	public boolean isWebFolderGood() {
		LogUtil.i("XBL_INVISTASK", "checkWebFolderGood(true)--->");
		return checkWebFolderGood(true);
	}
	
	public boolean checkWebFolderGood() {
		LogUtil.i("XBL_INVISTASK", "checkWebFolderGood(false)--->");
		return checkWebFolderGood(false);
	}
	
	private boolean checkWebFolderGood(boolean isjnicall) {
		// A missing web folder returns false at once, without reading checkfile.cfg or touching
		// the cache.
		boolean ret = Utils.isPathExist(getWebFolder());
		if (ret) {
			checkwebfilenum = checkwebfilenum > 0 ? checkwebfilenum : getCheckWebFileNum();
			int aktualNum = Utils.countFilesTotal(getWebFolder());
			LogUtil.i("XBL_INVISTASK", "isWebFolderGood checkNum--->" + checkwebfilenum + ",filestotal--->" + aktualNum + ",isjnicall:" + isjnicall);
			// Passes only when the expected count is positive and no greater than the actual
			// count, for example 12 expected with 12 present. isjnicall affects only the log line.
			ret = (checkwebfilenum > 0 && aktualNum > 0  && checkwebfilenum <= aktualNum) ? true : false;
		}
		return ret;
	}
	
	public void startDownloadWeb() {
		LogUtil.i("XBL_INVISTASK", "startDownloadWeb--->");
		if(needDownloadWeb()) {
			LogUtil.i("XBL_INVISTASK", "startDownloadWeb eid:" + eid + ",cid:" + cid);
			InvisDownExactHelper.newInstance().startLoad(cozip, new InvisDownExactHelper.UnzipCompleteCallBack() {
				@Override
				public void onUnzipComplete() {
					final String webpath =  getWebFolder();
					final File webFile = new File(webpath); 
					// The old web folder is moved aside only when a replacement temp folder
					// exists, then deleted on a background thread.
					if(webFile.exists() && new File(getTempWebFolder()).exists()) {
						final File deletefiles = new File(webpath + ".laji");
						if(webFile.renameTo(deletefiles)) {
							new Thread(new Runnable() {
								public void run() {
									LogUtil.i("XBL_INVISTASK", "startDownloadWeb delete old folder--->" + webpath);
									FileUtils.delete(deletefiles);
								}
							}).start();
						}
					}
					final String tmppath = getTempWebFolder();
					final File tmpFile = new File(tmppath);
					if(tmpFile.exists()) {
						Norvomex.execOnGLThread(new Runnable() {
							public void run() {
								LogUtil.i("XBL_INVISTASK", "startDownloadWeb copy folder--->" + webpath);
								FileUtils.copyFolder(tmppath, webpath);
								FileUtils.delete(tmpFile);
								// Clears the cache so the recheck reads the new folder's
								// checkfile.cfg.
								checkwebfilenum = 0; 
								if(checkWebFolderGood()) {
									LogUtil.i("XBL_INVISTASK", "startDownloadWeb save weburl--->" + cozip);
									// Saving the URL only after a passing check keeps a broken
									// install looking stale.
									saveWeburl();
								}
							}
						});
					} else {
						// The entry is recorded in appErrList2 as "web_<eid>_<cid>:<cname>".
						AppConst.appErrList2.add("web_" + eid + "_" + cid + ":" + cname);
					}
				}			
			});
		}
	}
	//////////////////////////// Web stuff //////////////////////////////////
}
