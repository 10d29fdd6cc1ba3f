package com.sylanix.businesslib.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sylanix.businesslib.data.ApiResult;
import com.sylanix.lib_common.core.RequestManager;
import com.sylanix.lib_common.core.SdkConfig;
import com.sylanix.lib_common.net.api.exception.ApiException;
import com.sylanix.lib_common.util.UserDataHolder;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc: 书城服务端接口。POST表单(带app_id/timestamp/sign和当前用户uid/access_token)，
 * 返回{@link ApiResult}，code为0表示成功，否则以{@link ApiException}(code, msg)失败。
 */
public final class ApiClient {
    public static final String BASE_URL = "https://library.service.example/abcreading/";

    private static final Gson GSON = new Gson();
    private static Handler mainHandler;

    private ApiClient() {
    }

    public static Call newCall(String path, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
        }
        if ((params == null || !params.containsKey("uid")) && UserDataHolder.getUid() != null) {
            form.add("uid", UserDataHolder.getUid());
        }
        if (UserDataHolder.getAccessToken() != null) {
            form.add("access_token", UserDataHolder.getAccessToken());
        }
        String appId = SdkConfig.getAppId() == null ? "" : SdkConfig.getAppId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        form.add("app_id", appId);
        form.add("timestamp", timestamp);
        form.add("sign", md5(appId + timestamp + (SdkConfig.getAppSecret() == null ? "" : SdkConfig.getAppSecret())));
        Request request = new Request.Builder().url(BASE_URL + path).post(form.build()).build();
        return RequestManager.getInstance().getClient().newCall(request);
    }

    /**
     * 同步请求，data按dataType解析。
     */
    public static <T> ApiResult<T> call(String path, Map<String, String> params, Type dataType) throws IOException, ApiException {
        try (Response response = newCall(path, params).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            ApiResult<T> result = GSON.fromJson(body.string(), TypeToken.getParameterized(ApiResult.class, dataType).getType());
            if (result == null) {
                throw new JsonParseException("empty response");
            }
            if (result.code != 0) {
                throw new ApiException(result.code, result.msg);
            }
            return result;
        }
    }

    /**
     * 在io线程请求，结果回到主线程。
     */
    public static <T> Observable<ApiResult<T>> observe(final String path, final Map<String, String> params, final Type dataType) {
        return Observable.fromCallable(() -> ApiClient.<T>call(path, params, dataType))
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread());
    }

    /**
     * 主线程调度器
     */
    public static Scheduler mainThread() {
        return Schedulers.from(ApiClient::runOnMainThread);
    }

    private static synchronized void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
