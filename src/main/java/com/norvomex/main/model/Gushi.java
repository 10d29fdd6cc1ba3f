/*
 * Content item of type 2 whose folder is "45" or "55" plus the id, chosen by the numeric id, with
 * AppConst.SD in front when isSdcard() holds.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Gushi extends ContentVo {


	public Gushi() {
		type = 2;
	}
	
	@Override
	public boolean isFileExist() {
		// Items not on the sdcard are reported as present without any check.
		if(!isSdcard()) {
			return true;
		}
		return BaseApplication.INSTANCE.haveGushiSdcard(getId());
	}

	@Override
	public String getFolder() {
		// ids up to 100 live under "45", all others (or unparsable ids) under "55"
		int idx = -1; 
		String postfix;
		try {
			idx=Integer.parseInt(getId());
		} catch (Exception e) {}
		if(idx <= 100 && idx != -1){
			postfix = "45" + File.separator + getId();
		}else{
			postfix = "55" + File.separator + getId();
		}
		String folder = (isSdcard()? AppConst.SD : "") + postfix;
		return folder;
	}

	@Override
	public int getOldFileNum() {
		int oldFileNum = Integer.MAX_VALUE;
		try {
			int id = Integer.parseInt(getId());
			// Ids above 100 are shifted down, so id 130 reads index 30 of oldGushiFileNums. Ids
			// past the table, or unparsable ones, keep MAX_VALUE.
			if(id > 100) {
				id -= 100;
			}
			if(id < oldGushiFileNums.length) {
				oldFileNum = oldGushiFileNums[id];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return oldFileNum;
	}

	@Override
	public String getCompitableLogo() {
		String id = getId();
		int idx = Integer.MAX_VALUE;
		try {
			idx = Integer.parseInt(id);
		} catch (NumberFormatException e) {}
		// An unparsable id stays at MAX_VALUE and gets the "55_" name. Id "101" gives
		// "compatiblelogo/55_101.png", while "40" gives "compatiblelogo/45_40.png".
		return idx>100 ? "compatiblelogo/55_" + getId() + ".png" : "compatiblelogo/45_" + getId() + ".png";
	}

}
