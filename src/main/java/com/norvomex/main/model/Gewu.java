/*
 * A ContentVo for type 1 content kept under folder 43. It mirrors Baoxiang, except that it looks
 * up oldGewuFileNums and treats ID "0" as always good.
 */
package com.norvomex.main.model;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;

import java.io.File;

public class Gewu extends ContentVo{
	public Gewu() {
		type = 1;
	}

	@Override
	public boolean isFileExist() {
		if (!isSdcard())
			return true;
		return BaseApplication.INSTANCE.haveGewuSdcard(getId());
	}
	
	@Override
	public String getFolder() {
		if (isSdcard())
			return AppConst.SD + 43 + File.separator + getId();
			else
				return 43 + File.separator + getId();
	}

    @Override
    public int getOldFileNum() {
        // A non-numeric ID prints a stack trace and yields Integer.MAX_VALUE, and an ID at or past
        // the array length also yields Integer.MAX_VALUE. Only NumberFormatException is caught
        // here.
        try {
            int index = Integer.parseInt(getId());
            if (index < oldGewuFileNums.length) {
                return oldGewuFileNums[index];
            } else {
                return Integer.MAX_VALUE;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isFileGood() {
        // ID "0" skips the parent's check and always counts as good.
        return getId().equals("0")? true: super.isFileGood();
    }

    @Override
    public String getCompitableLogo() {
        return "compatiblelogo" + "/"+ 43 + "_"+ getId() + ".png";
    }
}
