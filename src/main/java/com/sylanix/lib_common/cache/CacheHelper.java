package com.sylanix.lib_common.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * desc: 对象磁盘缓存，以key的hash为文件名保存序列化对象
 */
public class CacheHelper {
    private static volatile CacheHelper instance;
    private final File cacheDir;

    private CacheHelper(Context context) {
        cacheDir = new File(context.getCacheDir(), "abc_cache");
        cacheDir.mkdirs();
    }

    public static CacheHelper get(Context context) {
        if (instance == null) {
            synchronized (CacheHelper.class) {
                if (instance == null) {
                    instance = new CacheHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void put(String key, Serializable value) {
        File file = new File(cacheDir, String.valueOf(key.hashCode()));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            file.delete();
        }
    }
}
