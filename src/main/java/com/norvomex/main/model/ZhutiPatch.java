/*
 * Content item of type 7. Its files live in theme/patch/<id>, with a staging folder
 * theme/patch_tmp/<id>, and both paths carry the AppConst.SD prefix when the item is on the
 * sdcard. getContentDecState checks in order: staging folder complete (5), missing (1), incomplete
 * (3), needs update (2), else 0. Completeness compares a file count read from checkfile.cfg with
 * the number of files counted in the folder.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.common.animation.AnimUtil;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;

public class ZhutiPatch extends ContentVo {
	
	public ZhutiPatch(){
		type = 7;
	}

	@Override
	public boolean isFileExist() {
		if(!isSdcard())
			return true;
		return BaseApplication.INSTANCE.haveZhutiPatchSdcard(getId());
	}
	
	@Override
	public String getFolder(){
		return (isSdcard()? AppConst.SD : "")+"theme/patch"+File.separator+getId();
	}
	
	public String getTmpFolder(){
		return (isSdcard()? AppConst.SD : "")+"theme/patch_tmp"+File.separator+getId();
	}
	
	@Override
	public String getCompitableLogo() {
		return "compatiblelogo/"+"theme/patch_"+getId()+".png";
	}
	
	public boolean isTmpFileGood() {
		// When the staging folder has no checkfile.cfg, the required count is Integer.MAX_VALUE,
		// so any smaller file count gives false.
		return getCheckTmpFileNum() <= Utils.countFilesTotal(getTmpFolder());
	}
	
	private int getCheckTmpFileNum() {
		String s = AnimUtil.getStrFromFile(getTmpFolder() + "/checkfile.cfg");
		if (s == null)
			return getOldFileNum();
		// The cfg is read as "label:number". If there is no colon or the number is bad, the
		// required count is 0, so the check passes for any count that is not negative.
		String[] ss = s.split(":");
		int num = 0;
		try {
			num = Integer.parseInt(ss[1].replace("\n", "").replace("\r", "")
					.trim());
		} catch (Exception e) {
			LogUtil.e("ContentVo ", "checkNewGood wrong num format");
			e.printStackTrace();
		}
		return num;
	}
	
	@Override
	public boolean isFileGood() {
		if(!isSdcard())
			return true;
		String key = type+"_"+getId();
		int checkFileNum = getCheckFileNum();
		// fileNumMap caches file counts under "type_id". With no entry, the folder is counted each
		// time. A stored 0 triggers one count that is then cached, and a stored -1 accepts the
		// folder.
		if(!fileNumMap.containsKey(key)) {
			return checkFileNum > Utils.countFilesTotal(getFolder())? false:true;
		}
		int num = fileNumMap.get(key);
		if(num==0) {
			num = Utils.countFilesTotal(getFolder());
			fileNumMap.put(key, num);
		}
		if(num==-1)
			return true;
		return checkFileNum > num ? false : true;
	}
	
	@Override
	public int getContentDecState() {
		if (isTmpFileGood()) {
			return 5;
		} else if (!isFileExist()) {
			return 1;
		} else if (!isFileGood()) {
			return 3;
		} else if (needUpdate()) {
			return 2;
		}
		return 0;
	}
	
	@Override
	public boolean needUpdate() {
		if(type==7) {
        	String s = AnimUtil.getStrFromFile(getFolder() + "/checkfile.cfg");
        	// On the sdcard, a missing checkfile.cfg forces an update whenever the files exist.
        	boolean isNormal = isSdcard() && s==null;
        	return (isNormal || getUpdatetime(false) > getDowntime()) && isFileExist();
    	}
		return (getUpdatetime(false) > getDowntime())&& isFileExist();
	}


	@Override
	public int getOldFileNum() {
		return Integer.MAX_VALUE;
	}

}
