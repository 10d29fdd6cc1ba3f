/*
 * Builds ID lists of content packages. Each list starts with built-in IDs and then adds the names
 * of subfolders found under a numbered folder on external storage, sometimes filtered by a
 * BaseApplication check. Without an SD card, only the built-ins come back. The results are stored
 * in static fields, but only the puzzle list is reused across calls; every other getter rebuilds
 * its list on each call.
 */
package com.norvomex.main.gewu.util;

import android.os.Environment;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.Service;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class GeWuConst {

	/**
	 * Resolved once, when the class loads.
	 */
	public static final String SDPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final String INNER_GEWU_ID = "12";
	public static final String DIYOU_GEWU_ID = "0";

	public static final String INNER_JINGDIAN_ID = "1";

	public static final String INNER_TANGSHI_ID = "3";

	public static final String INNER_GUSHI_ID = "134";
	public static final String INNER_GUSHI_ID2 = "145";

	public static final String INNER_XUETANG_ID1 = "1";
	public static final String INNER_XUETANG_ID2 = "2";

	public static final String INNER_BAOXIANG_ID1 = "7";
	public static final String INNER_BAOXIANG_ID2 = "2";
	public static final String INNER_BAOXIANG_ID3 = "3";

	public static final String actionTxt = "action.txt";

	/**
	 * Relative path: the int 43 is concatenated into a string, giving "43/0/task". getSdDiyouList
	 * prefixes it with AppConst.SD, so it sits inside gewuFolder's "0" subfolder.
	 */
	private static final String diyouSrcFolder = 43 + "/"
			+ DIYOU_GEWU_ID + "/task";
	/**
	 * Adding an int to AppConst.SD appends its digits, so this is AppConst.SD followed by "48".
	 */
	private static final String puzzleFolder = AppConst.SD + 48;
	private static final String gushiFolder = AppConst.SD + 45;
	private static final String tangshiFolder = AppConst.SD + 44;
	private static final String gewuFolder = AppConst.SD + 43;
	private static final String baoxiangFolder = AppConst.SD + 56;
	private static final String xuetangFolder = AppConst.SD + 57;
	private static final String zhutiFolder = AppConst.SD + "theme/list";
	private static final String zhutiPatchFolder = AppConst.SD + "theme/patch";

	/**
	 * Holders for the last list built. Only puzzleIds is checked before being rebuilt.
	 */
	private static ArrayList<String> puzzleIds = null;
	private static ArrayList<String> gushiIds = null;
	private static ArrayList<String> gewuIds = null;
	private static ArrayList<String> baoxiangIds = null;
	private static ArrayList<String> xuetangIds = null;
	private static ArrayList<String> zhutiIds = null;
	private static ArrayList<String> tangshiIds = null;
	private static ArrayList<String> zhutiPatchIds = null;

	/**
	 * The diyou ID "0" goes in front of the SD entries, for example SD entries [a, b] give ["0",
	 * "a", "b"].
	 */
	public static ArrayList<String> getAllDiyouNames() {
		ArrayList<String> diyouFolder = getSdDiyouList();
		diyouFolder.add(0, GeWuConst.DIYOU_GEWU_ID);
		return diyouFolder;
	}

	public static boolean checkNewDiyou() {
		int lastNum = Service.latestDiyouGewuNumber;
		int curNum = 0;

		return curNum > lastNum;
	}

	/***
	 * 从内存卡取包裹的个性列表SD卡里的包裹 文件夹名等于文件名
	 * 
	 * @return
	 */
	private static ArrayList<String> getSdDiyouList() {
		// Unlike the other lists, this one takes every entry in the folder, files as well as
		// folders, with no filtering.
		ArrayList<String> diyouNames = new ArrayList<String>();

		if (Utils.hasSdcard()) {
			File infoDir = new File(AppConst.SD + diyouSrcFolder);
			if (infoDir.exists() && infoDir.isDirectory()) {
				File[] fileList = infoDir.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					diyouNames.add(fileList[i].getName());
				}
			}
		}

		return diyouNames;
	}

	/***
	 * 从内存卡取拼图列表 文件夹名等于文件名
	 * 
	 * @return
	 */
	public static ArrayList<String> getPuzzleList() {
		// After the first call, the same list object is returned. Folders added later do not show
		// up, and any caller that edits the list edits the cache.
		if (puzzleIds != null) {
			return puzzleIds;
		}

		puzzleIds = new ArrayList<String>();
		// 内置主题拼图
		puzzleIds.add(INNER_JINGDIAN_ID);
		// Built-ins come first, in this order: "1", "2", "3", "4", "12". SD folders follow in
		// listFiles order.
		puzzleIds.add("2");
		puzzleIds.add("3");
		puzzleIds.add("4");
		puzzleIds.add(INNER_GEWU_ID);

		if (!Utils.hasSdcard()) {
			return puzzleIds;
		}

		File infoDir = new File(puzzleFolder);
		if (infoDir.exists() && infoDir.isDirectory()) {
			File[] fileList = infoDir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// Rebuilds the path from the folder and the entry name only to test whether the
				// entry is a directory. Plain files are skipped.
				File curFile = new File(puzzleFolder + "/" + fileList[i].getName());
				if (!curFile.isDirectory()) {
					continue;
				}

				puzzleIds.add(fileList[i].getName());
			}

			return puzzleIds;
		} else {
			return puzzleIds;
		}
	}

	/***
	 * 在内存卡里取故事列表 文件夹名等于文件名
	 * 
	 * @return
	 */
	public static ArrayList<String> getGushiList() {
		// Not cached: each call replaces gushiIds with a fresh list seeded with "134" and "145".
		gushiIds = new ArrayList<String>();
		gushiIds.add(INNER_GUSHI_ID);
		gushiIds.add(INNER_GUSHI_ID2);

		if (!Utils.hasSdcard()) {
			return gushiIds;
		}

		File infoDir = new File(gushiFolder);
		if (infoDir.exists() && infoDir.isDirectory()) {
			File[] fileList = infoDir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				File curFile = new File(gushiFolder + "/" + fileList[i].getName());
				if (!curFile.isDirectory()) {
					continue;
				}

				gushiIds.add(fileList[i].getName());
			}

			return gushiIds;
		} else {
			return gushiIds;
		}
	}

	/***
	 * 在内存卡里取学堂列表 文件夹名等于文件ID
	 * 
	 * @return
	 */
	public static ArrayList<String> getXuetangList() {
		xuetangIds = new ArrayList<String>();
		// Seeds the list with INNER_TANGSHI_ID ("3"). SD folders are then kept only if
		// BaseApplication accepts them.
		xuetangIds.add(INNER_TANGSHI_ID);

		if (!Utils.hasSdcard()) {
			return xuetangIds;
		}

		File infoDir = new File(xuetangFolder);
		if (infoDir.exists() && infoDir.isDirectory()) {
			File[] fileList = infoDir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				String fileName = fileList[i].getName();
				File curFile = new File(xuetangFolder + "/" + fileName);
				if (!curFile.isDirectory()) {
					continue;
				}

				if (!BaseApplication.INSTANCE.checkIsXuetangFileGood(fileName)) {
					continue;
				}

				xuetangIds.add(fileName);
			}

			return xuetangIds;
		} else {
			return xuetangIds;
		}

	}

	/***
	 * 在内存卡里取个物列表 文件夹名等于文件ID
	 * 
	 * @return
	 */
	public static ArrayList<String> getGewuList() {
		gewuIds = new ArrayList<String>();
		gewuIds.add(INNER_GEWU_ID);

		if (!Utils.hasSdcard()) {
			return gewuIds;
		}

		File infoDir = new File(gewuFolder);
		if (infoDir.exists() && infoDir.isDirectory()) {
			File[] fileList = infoDir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				String fileName = fileList[i].getName();
				// Skips folder "0", which holds the diyou content listed by getAllDiyouNames, so
				// it is not also listed as a regular gewu ID.
				if (fileName.equals("0"))
					continue;
				File curFile = new File(gewuFolder + "/" + fileName);
				if (!curFile.isDirectory()) {
					continue;
				}

				// Folders that BaseApplication rejects are left out, so the list holds only IDs
				// that pass its check.
				if (!BaseApplication.INSTANCE.checkIsGewuFileGood(fileName)) {
					continue;
				}

				gewuIds.add(fileName);
			}

			return gewuIds;
		} else {
			return gewuIds;
		}
	}

	/***
	 * 在内存卡里取宝箱列表 文件夹名等于文件ID
	 * 
	 * @return
	 */
	public static ArrayList<String> getBaoxiangList() {
		baoxiangIds = new ArrayList<String>();
		// The only built-in here is "7". Every directory under baoxiangFolder is then added with
		// no further check.
		baoxiangIds.add(INNER_BAOXIANG_ID1);

		if (!Utils.hasSdcard()) {
			return baoxiangIds;
		}

		File infoDir = new File(baoxiangFolder);
		if (infoDir.exists() && infoDir.isDirectory()) {
			File[] fileList = infoDir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				File curFile = new File(baoxiangFolder + "/"
						+ fileList[i].getName());
				if (!curFile.isDirectory())
					continue;
				baoxiangIds.add(fileList[i].getName());
			}

			return baoxiangIds;
		} else {
			return baoxiangIds;
		}
	}

	/***
	 * 在内存卡里取主题列表 文件夹名等于文件ID
	 * 
	 * @return
	 */
	public static ArrayList<String> getZhutiList() {
		// There is no built-in entry, so the list is empty without an SD card or the theme folder.
		zhutiIds = new ArrayList<String>();

		if (!Utils.hasSdcard()) {
			return zhutiIds;
		}

		File infoDir = new File(zhutiFolder);
		if (infoDir.exists() && infoDir.isDirectory()) {
			File[] fileList = infoDir.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				String fileName = fileList[i].getName();
				File curFile = new File(zhutiFolder + "/" + fileName);
				if (!curFile.isDirectory()) {
					continue;
				}

				if (!BaseApplication.INSTANCE.checkIsZhutiFileGood(fileName)) {
					continue;
				}

				zhutiIds.add(fileName);
			}

			return zhutiIds;
		} else {
			return zhutiIds;
		}
	}
}
