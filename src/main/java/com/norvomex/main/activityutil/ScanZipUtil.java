/*
 * Finds zip packages for one content type and offers to import them. initzip clears the shared
 * AppConst.TaskFileLists, scans two directories and appends an UnZip entry for each top-level file
 * whose name passes isZipTypeOK. If any were found, it shows a prompt with the count, and
 * confirming stores a numeric type code in AppConst.baoType. ZipType converts ints and strings to
 * constants, falling back to basic.
 */
package com.norvomex.main.activityutil;

import android.content.Context;
import android.graphics.Color;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.dialog.DialogAdapter;
import com.norvomex.main.dialog.DialogFactory;
import com.norvomex.main.model.UnZip;
import com.norvomex.main.util.Utils;
import com.dorronex.xblenglish.R;

import java.io.File;

public class ScanZipUtil {
    public enum ZipType {
        basic, xiguan, tangshi, gewu, gushi, baoxiang,xuetang,zhuti,zhutiPatch;
        /**
         * Values 1 to 9 map in declaration order, for example 3 gives tangshi; 0, negatives or 10
         * give basic.
         */
        public static ZipType parseInt(int value) {
            ZipType cls = null;
            switch (value) {
                case 1:
                    cls = basic;
                    break;
                case 2:
                    cls = xiguan;
                    break;
                case 3:
                    cls = tangshi;
                    break;
                case 4:
                    cls = gewu;
                    break;
                case 5:
                    cls = gushi;
                    break;
                case 6:
                    cls = baoxiang;
                    break;
                case 7:
                    cls = xuetang;
                    break;
                case 8:
                    cls = zhuti;
                    break;
                case 9:
                    cls = zhutiPatch;
                    break;
                default:
                    cls = basic;
                    break;
            }
            return cls;
        }

        /**
         * Case-sensitive exact match on the constant names; null, "Basic" or any unknown text
         * gives basic.
         */
        public static ZipType parseString(String value) {
            ZipType cls = "basic".equals(value)?basic:
                    "xiguan".equals(value)?xiguan:
                            "tangshi".equals(value)?tangshi:
                                    "gewu".equals(value)?gewu:
                                            "gushi".equals(value)?gushi:
                                                    "baoxiang".equals(value)?baoxiang:
                                                            "xuetang".equals(value)?xuetang:
                                                                    "zhuti".equals(value)?zhuti:
                                                                            "zhutiPatch".equals(value)?zhutiPatch:basic;
            return cls;
        }
    }

    /**
     * Only the directory's direct entries are examined, with no recursion. The same file name
     * found in both scanned directories is added twice, once for each start path.
     */
    private static void addUnzipFile(ZipType zipType, String startPath) {
        File startFile = new File(startPath);
        if (startFile.exists() && startFile.isDirectory()) {
            String[] strfile = startFile.list();
            if (strfile != null && strfile.length != 0) {
                for (int i = 0; i < strfile.length; i++) {
                    String file = strfile[i];
                    if (isZipTypeOK(zipType, file)) {
                        UnZip zipfile = new UnZip();
                        zipfile.setStartPath(startPath);
                        zipfile.setName(file);
                        AppConst.TaskFileLists.add(zipfile);
                    }
                }
            }
        }
    }

    /**
     * ".zip" is checked on the original name, but the prefix on the lowercased one, so "Gw32a.zip"
     * matches gewu while "gw32a.ZIP" does not. zhuti and zhutiPatch have no branch and never
     * match.
     */
    private static boolean isZipTypeOK(ZipType zipType, String fileName) {
        boolean isAdd = false;
        if (fileName.endsWith(".zip")) {
            String fileName2 = fileName.toLowerCase();
            if (zipType == ZipType.basic && ((fileName2.startsWith("basic32")))) {
                isAdd = true;
            } else if (zipType == ZipType.xiguan && ((fileName2.startsWith("xg32")))) {
                isAdd = true;
            } else if (zipType == ZipType.gewu && ((fileName2.startsWith("gw32")) || fileName2.startsWith("gw50"))) {
                isAdd = true;
            } else if (zipType == ZipType.gushi && ((fileName2.startsWith("gs32")) || fileName2.startsWith("gs50"))) {
                isAdd = true;
            } else if (zipType == ZipType.xuetang && ((fileName2.startsWith("xt32")) || fileName2.startsWith("xt50"))) {
                isAdd = true;
            } else if (zipType == ZipType.tangshi && ((fileName2.startsWith("gx32")) || fileName2.startsWith("ts32")||fileName2.startsWith("gx50")||fileName2.startsWith("ts50"))) {
                isAdd = true;
            } else if (zipType == ZipType.baoxiang && ((fileName2.startsWith("pb32")) || fileName2.startsWith("pb50"))) {
                isAdd = true;
            }
        }
        return isAdd;
    }

    /**
     * Types without a branch below (basic, xiguan, gushi, zhuti, zhutiPatch) keep the gushi tip
     * and type code 4; for example xuetang gives code 1 and baoxiang gives code 5.
     */
    public static void initzip(final Context mContext, ZipType zipType) {
        if (Utils.hasSdcard()) {
            int unzipTip = R.string.unzipgushitips;
            int baoType = 4;
            if (zipType == ZipType.tangshi) {
                unzipTip = R.string.unziptangshitips;
                baoType = 3;
            } else if (zipType == ZipType.xuetang) {
                unzipTip = R.string.unzipxuetangtips;
                baoType = 1;
            } else if (zipType == ZipType.gewu) {
                unzipTip = R.string.unzipgewutips;
                baoType = 2;
            } else if (zipType == ZipType.baoxiang) {
                unzipTip = R.string.unzipbaoxiangtips;
                baoType = 5;
            }
            // Clearing first makes the count in the prompt reflect only this scan of the two
            // directories.
            AppConst.TaskFileLists.clear();
            addUnzipFile(zipType, AppConst.SDPATH + "/dorronex/content/");
            addUnzipFile(zipType, AppConst.SD);
            if (AppConst.TaskFileLists.size() > 0) {
                // Copied into a final local so the anonymous adapter can capture it.
                final int i = baoType;
                DialogFactory.showSimplePromptDialog(Norvomex.instance, new DialogAdapter() {
                    @Override
                    public void onRightClick() {
                        // Only confirming records the type code; cancelling leaves
                        // AppConst.baoType as it was.
                        AppConst.baoType = i;
                    }
                }.putParameter("leftCommandRid", com.sylanix.library.R.string.cancel)
                    .putParameter("rightCommandRid", R.string.importzip)
                    .putParameter("leftColor", Color.parseColor("#000000"))
                    .putParameter("fontBold", true)
                    .putParameter("promptSize", 11)
                    .putParameter("prompt", String.format(mContext.getString(unzipTip), String.valueOf(AppConst.TaskFileLists.size()))));
            }
        }
    }
}
