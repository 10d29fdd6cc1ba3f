package com.sylanix.lib_common.utils;

import com.sylanix.lib_common.core.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc: 文件下载，回调在下载线程中执行
 */
public class Downloader {
    private static volatile Downloader instance;
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    public void download(final String url, String dir, String fileName, final Listener listener) {
        final File target = new File(dir, fileName);
        Call call;
        try {
            call = RequestManager.getInstance().getClient().newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            listener.onError(e);
            return;
        }
        calls.put(url, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(url);
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, target, listener);
                } catch (IOException e) {
                    target.delete();
                    listener.onError(e);
                    return;
                } finally {
                    calls.remove(url);
                    response.close();
                }
                listener.onFinish();
            }
        });
    }

    private void save(Response response, File target, Listener listener) throws IOException {
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("download failed, http code " + response.code());
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = body.contentLength();
        long read = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                read += len;
                if (total > 0) {
                    int percent = (int) (read * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
        }
    }

    public void cancel(String url) {
        Call call = calls.remove(url);
        if (call != null) {
            call.cancel();
        }
    }

    public interface Listener {
        void onFinish();

        void onProgress(int progress);

        void onError(Throwable e);
    }
}
