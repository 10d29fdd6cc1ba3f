// Stand-in for Baidu DuerOS BotSDK (com.baidu.duer.botsdk.*, not served by any registry): only the members this app calls.
package com.baidu.duer.botsdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/** 本地校验: assets 中的 bot license 文件, 每行一段 base64 */
public class LocalVerifyUtil {
    private static final String LICENSE_FILE = "botsdk_license";

    public static boolean appHasLicense(Context context) {
        try {
            context.getAssets().open(LICENSE_FILE).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static ArrayList<String> getLicenseBase64String(Context context) {
        try (InputStream in = context.getAssets().open(LICENSE_FILE);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            ArrayList<String> list = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    list.add(line.trim());
                }
            }
            return list.isEmpty() ? null : list;
        } catch (IOException e) {
            return null;
        }
    }
}
