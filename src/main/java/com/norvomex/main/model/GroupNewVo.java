/*
 * Tracks one group's logo and web package and decides when each must be fetched again. A resource
 * counts as stale when its current URL differs, ignoring case, from the URL saved under its
 * preference key, or when its local copy is missing or incomplete. The web folder counts as
 * complete when it holds at least as many files as the number written in its checkfile.cfg, and
 * that number is cached in checkwebfilenum. startDownloadWeb fetches and unpacks the zip through
 * InvisDownExactHelper, swaps the unpacked temp folder into place and checks it again. Only then
 * does it save the URL, so an incomplete install still looks stale on the next call.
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

public class GroupNewVo {
	public static final int type = 8;
	private static String PREFIX_TG = "group_";
	public String gid;
	public String gname;
	public String gids;
	public String gsort;
	public String glogo;
	public String gozip;
	public String cids;
	public String cidspaid;
	public int choose;
	public int eid;
	/**
	 * Expected file count read from checkfile.cfg. Once it is positive it is reused without
	 * rereading the file, until the install step resets it to 0.
	 */
	private int checkwebfilenum = 0;

	public GroupNewVo(int eid) {
		this.eid = eid;
	}
	
	//////////////////////////// Logo stuff //////////////////////////////////
	public boolean needDownloadLogo() {
		// Always false when glogo is empty. Otherwise a changed URL or a missing png is enough, so
		// the same URL with a deleted file still returns true.
		return !TextUtils.isEmpty(glogo) && (isLogourlChanged() || !isLogofileExist());
	}
	
	public String getLogoTempName(){
		// With eid 3 and gid "12" this gives "group_3_12.tmp"; the final name and the key share
		// the same stem.
		return PREFIX_TG + eid + "_" + gid + ".tmp";
	}
	
	public String getLogoFinalName(){
		return PREFIX_TG + eid + "_" + gid + ".png";
	}
	
	public String getLogourlKey(){
		return PREFIX_TG + eid + "_" + gid + "_LOGO";
	}
	
	private boolean isLogofileExist(){
		File file = new File(AppConst.MENU_INFO_DIRECTORY + getLogoFinalName());
		return file != null && file.exists();
	}
	
	private boolean isLogourlChanged(){
		return !Utils.getAppStringinfo(getLogourlKey()).equalsIgnoreCase(glogo);
	}
	//////////////////////////// Logo stuff //////////////////////////////////
	
	//////////////////////////// Web stuff //////////////////////////////////
	public String getWebFolder(){
		return AppConst.WEBVIEW_DIRECTORY + "8/" + gid;
	}
	
	private String getTempWebFolder(){
		return AppConst.WEBVIEW_TEMP_DIRECTORY + "8/" + gid;
	}
	
	private boolean isWeburlChanged() {
		return !Utils.getAppStringinfo(getWeburlKey()).equalsIgnoreCase(gozip);
	}
	
	private boolean needDownloadWeb() {
		LogUtil.e("XBL_INVISTASK", "GroupNewVo needDownloadWeb--->");
		return !TextUtils.isEmpty(gozip) && (isWeburlChanged() || !checkWebFolderGood());
	}

	private String getWeburlKey() {
		// Uses the literal 8 where the logo key uses eid, so gid "12" gives "group_8_12_WEB".
		return PREFIX_TG + "8_" + gid + "_WEB";
	}

	public void saveWeburl() {
		if (!TextUtils.isEmpty(gozip)) {
			Utils.setAppStringinfo(getWeburlKey(), gozip);
		}
	}

	private int getCheckWebFileNum(){
		int num = 0;
		String cfg = getWebFolder() + "/checkfile.cfg";
		String checkCfg = AnimUtil.getStrFromFile(cfg);
		if (checkCfg != null) {
			String[] infoes = checkCfg.split(":");
			try {
				// For a file reading "total:57\r\n", the part after the first colon, with line
				// breaks stripped, parses to 57. Text with no colon or a non-numeric part lands in
				// the catch and yields 0.
				num = Integer.parseInt(infoes[1].replace("\n", "").replace("\r", "").trim());
			} catch(Exception e) {
				LogUtil.e("XBL_INVISTASK", "GroupNewVo getCheckWebFileNum wrong num format");
			}
		}
		return num;
	}
	
	public boolean isWebFolderGood() {
		LogUtil.i("XBL_INVISTASK", "GroupNewVo checkWebFolderGood(true)--->");
		return checkWebFolderGood(true);
	}
	
	public boolean checkWebFolderGood() {
		LogUtil.i("XBL_INVISTASK", "GroupNewVo checkWebFolderGood(false)--->");
		return checkWebFolderGood(false);
	}
	
	private boolean checkWebFolderGood(boolean isjnicall) {
		boolean ret = Utils.isPathExist(getWebFolder());
		if (ret) {
			checkwebfilenum = checkwebfilenum > 0 ? checkwebfilenum : getCheckWebFileNum();
			int aktualNum = Utils.countFilesTotal(getWebFolder());
			LogUtil.i("XBL_INVISTASK", "GroupNewVo isWebFolderGood checkNum--->" + checkwebfilenum + ",filestotal--->" + aktualNum + ",isjnicall:" + isjnicall);
			// A missing or unreadable checkfile.cfg gives an expected count of 0, which fails this
			// test. Expected 57 with 60 files present passes, while 57 with 50 fails. isjnicall
			// only changes the log text.
			ret = (checkwebfilenum > 0 && aktualNum > 0  && checkwebfilenum <= aktualNum) ? true : false;
		}
		return ret;
	}
	
	public void startDownloadWeb() {
		LogUtil.i("XBL_INVISTASK", "GroupNewVo startDownloadWeb--->");
		if(needDownloadWeb()) {
			LogUtil.i("XBL_INVISTASK", "GroupNewVo startDownloadWeb type:" + type + ",gid:" + gid);
			InvisDownExactHelper.newInstance().startLoad(gozip, new InvisDownExactHelper.UnzipCompleteCallBack() {
				@Override
				public void onUnzipComplete() {
					final String webpath =  getWebFolder();
					final File webFile = new File(webpath); 
					// The old folder is moved aside only when a temp folder exists to replace it.
					// The renamed copy is deleted on its own thread, so removing it does not hold
					// up the copy.
					if(webFile.exists() && new File(getTempWebFolder()).exists()) {
						final File deletefiles = new File(webpath + ".laji");
						if(webFile.renameTo(deletefiles)) {
							new Thread(new Runnable() {
								public void run() {
									LogUtil.i("XBL_INVISTASK", "GroupNewVo startDownloadWeb delete old folder--->" + webpath);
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
								LogUtil.i("XBL_INVISTASK", "GroupNewVo startDownloadWeb copy folder--->" + webpath);
								FileUtils.copyFolder(tmppath, webpath);
								FileUtils.delete(tmpFile);
								// Clears the cached count so that the check below rereads
								// checkfile.cfg from the newly copied folder.
								checkwebfilenum = 0; 
								if(checkWebFolderGood()) {
									LogUtil.i("XBL_INVISTASK", "GroupNewVo startDownloadWeb save weburl--->" + gozip);
									// Saving only after the check passes leaves the old URL stored
									// when a copy fails, so needDownloadWeb asks for the zip
									// again.
									saveWeburl();
								}
							}
						});
					} else {
						// With no temp folder after unzipping there is nothing to install, so the
						// group is recorded in appErrList3 as "web_8_<gid>:<gname>".
						AppConst.appErrList3.add("web_" + type + "_" + gid + ":" + gname);
					}
				}		
			});
		}
	}
	//////////////////////////// Web stuff //////////////////////////////////
}
