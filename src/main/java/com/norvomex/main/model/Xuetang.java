/*
 * Content item of type 5 stored under folder 57/<id>, prefixed by AppConst.SD for SD-card items;
 * it reports no old-file limit and seeds a last-use time for ids 1 and 2 before the shared default
 * sorting.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.util.Utils;

import java.io.File;

public class Xuetang extends ContentVo {

	public Xuetang() {
		type = 5;
	}

	@Override
	public boolean isFileExist() {
		if(!isSdcard()) {
			return true;
		}
		return BaseApplication.INSTANCE.haveXuetangSdcard(getId());
	}

	@Override
	public String getFolder() {
		return (isSdcard() ? AppConst.SD : "") + "57" + File.separator + getId();
	}

	@Override
	public int getOldFileNum() {
		return Integer.MAX_VALUE;
	}

	@Override
	public String getCompitableLogo() {
		return "compatiblelogo/57_" + getId() + ".png";
	}

	/**
	 * Compares the required file count with a cached count in fileNumMap keyed type_id, e.g. 5_3;
	 * a cached 0 triggers a recount stored back, a cached -1 always passes, and uncached keys are
	 * counted without caching.
	 */
	public boolean isFileGood2() {
		boolean result = false;
		String key = type + "_" + getId();
		int needchecknum = getCheckFileNum();
		if(!fileNumMap.containsKey(key)) {
			int aktualFileNum = Utils.countFilesTotal(getFolder());
			result = (needchecknum <= aktualFileNum);
		} else {
			int fannum = fileNumMap.get(key);
			if(fannum == 0) {
				fannum = Utils.countFilesTotal(getFolder());
				fileNumMap.put(key, fannum);
			}
			result = (fannum == -1 || needchecknum <= fannum);
		}
		return result;
	}

	@Override
	public void setDefaultSortTime(boolean iscommit) {
		// Items 1 and 2 get the current time as last-use time if none is stored yet
		if(("1".equals(id) || "2".equals(id))
				&&0 == BaseApplication.INSTANCE.getContentLastUseTime(getFolder())) {
			BaseApplication.INSTANCE.setContentLastUseTime(getFolder(), System.currentTimeMillis(), false);
		}
		super.setDefaultSortTime(iscommit);
	}

}
