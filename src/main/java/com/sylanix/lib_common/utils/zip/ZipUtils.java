package com.sylanix.lib_common.utils.zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.IOException;

/**
 * desc: 解压绘本压缩包（zip4j），支持传统PKWARE(ZipCrypto)密码加密
 */
public class ZipUtils {

    /**
     * @return 解压失败的原因，成功返回null
     */
    public static String unzip(String zipPath, String destDir, String password) {
        try (ZipFile zipFile = new ZipFile(zipPath, password.toCharArray())) {
            zipFile.extractAll(destDir);
            return null;
        } catch (ZipException e) {
            return e.getType() == ZipException.Type.WRONG_PASSWORD ? "解压密码错误" : "解压文件失败";
        } catch (IOException e) {
            return "解压文件失败";
        }
    }
}
