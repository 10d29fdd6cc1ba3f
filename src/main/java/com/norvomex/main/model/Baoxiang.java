/*
 * A ContentVo for type 4 content kept under folder 56, with the path chosen by whether the content
 * is on the SD card.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Baoxiang extends ContentVo{
	public Baoxiang() {
		type = 4;
	}

	@Override
	public boolean isFileExist() {
		// Content that is not on the SD card is assumed to be present.
		if (!isSdcard())
			return true;
		return BaseApplication.INSTANCE.haveBaoxiangSdcard(getId());
	}

    @Override
    public int getOldFileNum() {
        // Uses the ID as an index into oldPlayBoxNums, for example ID "2" returns
        // oldPlayBoxNums[2]. A non-numeric ID, an index past the end, or a negative index (caught
        // by the catch block) yields Integer.MAX_VALUE.
        try {
            int index = Integer.parseInt(getId());
            if (index < oldPlayBoxNums.length) {
                return oldPlayBoxNums[index];
            } else {
                return Integer.MAX_VALUE;
            }
        } catch (Exception e) {
        }
        return Integer.MAX_VALUE;
    }
	
	@Override
	public String getFolder() {
		if (isSdcard())
			return AppConst.SD + 56 + File.separator + getId();
			else
				return 56 + File.separator + getId();
	}

    @Override
    public String getCompitableLogo() {
        return "compatiblelogo" + "/"+ 56 + "_"+ getId() + ".png";
    }
}
