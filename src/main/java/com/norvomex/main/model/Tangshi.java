/*
 * Content item of type 3 stored under folder 44/<id>, prefixed by AppConst.SD for SD-card items;
 * only those are checked for existence via BaseApplication.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Tangshi extends ContentVo {

	public Tangshi() {
		type = 3;
	}

	@Override
	public boolean isFileExist() {
		if(!isSdcard()) {
			return true;
		}
		return BaseApplication.INSTANCE.haveTangshiSdcard(getId());
	}

	@Override
	public String getFolder() {
		return (isSdcard() ? AppConst.SD : "") + "44" + File.separator + getId();
	}

	@Override
	public int getOldFileNum() {
		// Stays MAX_VALUE when the id is non-numeric or not below the table length.
		int oldFileNum = Integer.MAX_VALUE;
		try {
			int id = Integer.parseInt(getId());
			if(id < oldTangshiFileNums.length) {
				oldFileNum = oldTangshiFileNums[id];
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return oldFileNum;
	}

	@Override
	public String getCompitableLogo() {
		return "compatiblelogo/44_" + getId() + ".png";
	}

}
