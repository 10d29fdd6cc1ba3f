/*
 * Finds a working endpoint host and its resolved IP address for a listener.
 * getCurrentEvaluatingUrls fetches a JSON config from the built-in hosts in turn, stores it in
 * preferences, and posts it to a main-thread Handler. getNewUrls then parses the config's wss host
 * list into mWssList. updateWssUrl takes the host at mCurrentIndex, resolves it through the
 * HttpDns service and posts the IP back, and getIp checks that host's /healthy_check, either
 * reporting the IP to the listener or moving on to the next host. Network work runs on one
 * background thread in submission order, message handling runs on the main looper, and both share
 * the index fields and mCheckUrl.
 */
package com.xs.dynvisit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.core.HttpDnsListener;
import com.core.ResponseCallback;
import com.core.entity.BasicUrlsEntity;
import com.core.entity.GingerEndpointsEntity;
import com.core.sp.PreferencesManager;
import com.xs.utils.JsonUtils;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class HttpDNS {
    /**
     * Chooses which built-in host list initDefaultUrls and getNewEvaluatingUrls use; with false,
     * the release list is used.
     */
    private static final boolean IS_DEBUG = false;

    public static final String[] NATIVE_URLS_RELEASE = {"api.backend.example",
            "gate-01.api.backend.example", "gate-02.api.backend.example", "gate-03.api.backend.example",
            "203.0.113.10", "203.0.113.20"};

    private static final String[] NATIVE_URLS_DEBUG = {"api.backend.example",
            "gate-01.api.backend.example", "gate-02.api.backend.example", "gate-03.api.backend.example",
            "203.0.113.10", "203.0.113.20", "trial.backend.example"};

    private static final String TAG = "HttpDns";
    /**
     * Message codes for the main-thread Handler: HANDLE_GET_IP carries a resolved IP, and
     * HANDLE_GET_NEW_URLS carries config JSON, or an empty string when every config host failed.
     */
    private static final int HANDLE_GET_IP = 10000;
    private static final int HANDLE_GET_NEW_URLS = 10001;

    private String mAppKey;
    private String mAccountId;
    private ArrayList<String> mWssList;
    /**
     * Position in mWssList of the next host updateWssUrl checks; getNewUrls resets it to 0 when
     * the list is replaced.
     */
    private int mCurrentIndex;
    /**
     * Counts failed health checks in getIp; once it reaches the list size, the counter is reset
     * and failure is reported.
     */
    private int mOkReqeustIndex;
    /**
     * Health-check URL set by updateWssUrl and read later by getIp, so the URL checked and the IP
     * received belong to the same host.
     */
    private String mCheckUrl;
    private Context mContext;

    private Handler mHandler;
    /**
     * A single worker thread, so DNS lookups and HTTP requests run one at a time in the order they
     * were submitted.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private HttpDnsService mHttpDNS;

    private HttpDnsListener mHttpDnsListener;

    /**
     * The built-in hosts are loaded here, so updateWssUrl can check hosts even before any config
     * has been fetched.
     */
    public HttpDNS(Context context, String appKey,  String accountId) {
        mWssList = new ArrayList<>();
        mContext = context;
        mAccountId = accountId;
        mAppKey = appKey;
        mCurrentIndex = 0;
        initDefaultUrls();
        initHttpDns(context, accountId);
        initHandler();
    }

    public void setHttpDnsListener(HttpDnsListener httpDnsListener) {
        mHttpDnsListener = httpDnsListener;
    }

    /**
     * mCheckUrl is set before the lookup is queued, because getIp reads it when the IP arrives.
     * The index then advances and wraps to 0: with six hosts and index 5, host 5 is checked and
     * the index becomes 6, then 0.
     */
    public void updateWssUrl() {
        if (mWssList != null && mWssList.size() > 0) {
            setPreResoveHosts(mWssList);
            mCheckUrl = getCurrentUrl();
            httpDnsReqeust(mCheckUrl);
            mCurrentIndex++;
            if (mCurrentIndex >= mWssList.size()) {
                mCurrentIndex = 0;
            }
        }
    }

    /**
     * isHaveNewEvaluatingUrls returns false, so each call fetches the config from the network; the
     * stored JSON would otherwise be replayed through the same HANDLE_GET_NEW_URLS path.
     */
    public void getCurrentEvaluatingUrls() {
        if (isHaveNewEvaluatingUrls()) {
            String nativeUrls =
                    PreferencesManager.getInstance(mContext).readBasicUrlsJson();
            sendHandleMessage(HANDLE_GET_NEW_URLS, nativeUrls);
        } else {
            getNewEvaluatingUrls();
        }
    }

    private void initDefaultUrls() {
        String[] urls = IS_DEBUG ? NATIVE_URLS_DEBUG : NATIVE_URLS_RELEASE;
        Collections.addAll(mWssList, urls);
    }

    private void initHttpDns(Context context, String accountId) {
        mHttpDNS = HttpDns.getService(context.getApplicationContext(), accountId);
        mHttpDNS.setExpiredIPEnabled(true);
    }

    private void initHandler() {
        // Bound to the main looper, so getIp and getNewUrls run on the main thread whichever
        // thread posted the message.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HANDLE_GET_IP:
                        getIp((String) msg.obj);
                        break;
                    case HANDLE_GET_NEW_URLS:
                        getNewUrls((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void getIp(final String ip) {
        // The health check goes to the host URL, not to the IP; the IP is passed to the listener
        // only when the body is exactly OK.
        basicReqeust(mCheckUrl, new ResponseCallback() {

            @Override
            public void responseSuccess(String responseStr) {
                Log.w(TAG, "OkReqeust responseSuccess");

                // An empty or null ip, for example when the lookup has no address yet, counts as a
                // failed check.
                if ("OK".equals(responseStr) && !TextUtils.isEmpty(ip)) {
                    if (mHttpDnsListener != null) {
                        mHttpDnsListener.httpNdsDataSuccess(ip);
                    }
                } else {
                    responseFail();
                }
            }

            @Override
            public void responseFail() {
                Log.w(TAG, "OkReqeust responseFail");

                // With three hosts, four failures in a row take the counter through 0, 1, 2 and 3,
                // and each of the first three retries the next host through updateWssUrl. The
                // fourth finds 3 >= 3, resets the counter and reports failure, so up to size+1
                // checks are made.
                if (mOkReqeustIndex >= mWssList.size()) {
                    mOkReqeustIndex = 0;
                    httpNdsDataFail();
                } else {
                    mOkReqeustIndex++;
                    updateWssUrl();
                }
            }

        });
    }

    private void getNewUrls(String currentUrls) {
        if (!TextUtils.isEmpty(currentUrls)) {
            Log.w(TAG, "HANDLE_GET_NEW_URLS: " + currentUrls);

            BasicUrlsEntity basicUrls = JsonUtils.parseBasicJson(currentUrls);
            // Pre-resolution is requested before the null checks below; initPreResoveHosts ignores
            // a null entity, so a parse failure still reaches httpNdsDataFail.
            initPreResoveHosts(basicUrls);

            if (basicUrls == null) {
                httpNdsDataFail();
            } else {
                GingerEndpointsEntity gingerEndpoints = basicUrls.getGingerEndpoints();
                if (gingerEndpoints == null) {
                    httpNdsDataFail();
                } else {
                    ArrayList<String> wssList = gingerEndpoints.getWss();
                    if (wssList != null && wssList.size() > 0) {
                        // The new list replaces the built-in one, and checking restarts from its
                        // first host.
                        mCurrentIndex = 0;
                        mWssList = wssList;
                        updateWssUrl();
                    } else {
                        httpNdsDataFail();
                    }
                }
            }
        } else {
            httpNdsDataFail();
        }
    }

    private String getCurrentUrl() {
        if (mWssList != null && mWssList.size() > 0) {
            if (mCurrentIndex >= mWssList.size()) {
                return "";
            }
            return "https://" + mWssList.get(mCurrentIndex) + "/healthy_check";
        } else {
            return "";
        }
    }

    private void sendHandleMessage(int what, String responseStr) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.obj = responseStr;
            mHandler.sendMessage(msg);
        }
    }

    private void initPreResoveHosts(BasicUrlsEntity basicUrls) {
        if (basicUrls == null) {
            return;
        }
        GingerEndpointsEntity gingerEndpoints = basicUrls.getGingerEndpoints();
        if (gingerEndpoints != null) {
            setPreResoveHosts(gingerEndpoints.getWss());
        }
    }

    private void setPreResoveHosts(ArrayList<String> arrays) {
        // A null or empty list leaves the service's pre-resolve hosts unchanged.
        if (mHttpDNS != null && arrays != null && arrays.size() > 0) {
            mHttpDNS.setPreResolveHosts(arrays);
        }
    }

    private boolean isHaveNewEvaluatingUrls() {
        return false;
    }

    private void getNewEvaluatingUrls() {
        String[] currentNativeUrls = IS_DEBUG ? NATIVE_URLS_DEBUG : NATIVE_URLS_RELEASE;
        // On success, the raw JSON is saved to preferences before it is posted. If every host
        // fails, an empty string is posted instead, which getNewUrls turns into httpNdsDataFail.
        recursionGetEvaluatingUrls(0, currentNativeUrls, new ResponseCallback() {

            @Override
            public void responseSuccess(String responseStr) {
                PreferencesManager.getInstance(mContext).writeBasicUrlsJson(responseStr);
                sendHandleMessage(HANDLE_GET_NEW_URLS, responseStr);
            }

            @Override
            public void responseFail() {
                sendHandleMessage(HANDLE_GET_NEW_URLS, "");
            }

        });
    }

    private void recursionGetEvaluatingUrls(final int i, final String[] currentNativeUrls,
                                            final ResponseCallback responseCallback) {
        Log.w(TAG, "recursion i:" + i + " urls: " + Arrays.toString(currentNativeUrls));

        // Single-element arrays let the anonymous callback change these values, since captured
        // locals must be effectively final.
        final int[] index = { i };
        final String[] url = { "" };

        // Running past the last host ends the chain with a single responseFail to the caller.
        if (i >= currentNativeUrls.length) {
            if (responseCallback != null) {
                responseCallback.responseFail();
            }
            return;
        }

        try {
            String currentNativeUrl =
                    "https://" + currentNativeUrls[i] +
                            "/entry_param_config?"
                            + "application_id=" + mAppKey
                            + "&client_type=app";
            // On failure, the callback calls this method again with the next index from the worker
            // thread. That next request is queued as a new executor task, so the stack does not
            // grow with the number of hosts tried.
            basicReqeust(currentNativeUrl, new ResponseCallback() {

                @Override
                public void responseSuccess(String responseStr) {
                    url[0] = responseStr;
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(responseStr);
                    }
                }

                @Override
                public void responseFail() {
                    index[0]++;
                    recursionGetEvaluatingUrls(index[0], currentNativeUrls, responseCallback);
                }

            });
        } catch (Exception e) {
            // If building or queuing the request throws, the next host is tried directly on the
            // current thread.
            index[0]++;
            recursionGetEvaluatingUrls(index[0], currentNativeUrls, responseCallback);
        }
    }

    /**
     * If no listener is set, the failure is dropped. This is called from both the main thread and
     * the worker thread.
     */
    private void httpNdsDataFail() {
        if (mHttpDnsListener != null) {
            mHttpDnsListener.httpNdsDataFail();
        }
    }

    private void httpDnsReqeust(final String originalUrl) {
        Log.d(TAG, "httpDnsReqeust originalUrl: " + originalUrl);
        // Runs the lookup on the worker thread and hands the result to the main thread. A
        // malformed URL, such as the empty string from getCurrentUrl, ends in httpNdsDataFail on
        // the worker thread.
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(originalUrl);
                    String ip = mHttpDNS.getIpByHostAsync(url.getHost());
                    Log.d(TAG, "httpDns ip: " + ip);
                    sendHandleMessage(HANDLE_GET_IP, ip);
                } catch (Exception e) {
                    httpNdsDataFail();
                }
            }

        });
    }

    private void basicReqeust(final String originalUrl, final ResponseCallback responseCallback) {
        if (TextUtils.isEmpty(originalUrl)) {
            httpNdsDataFail();
        }
        // https is tested first because every https URL also contains http. A URL containing
        // neither reports failure without calling the callback.
        if (originalUrl.contains("https")) {
            httpsReqeust(originalUrl, responseCallback);
        } else if (originalUrl.contains("http")) {
            httpReqeust(originalUrl, responseCallback);
        } else {
            httpNdsDataFail();
        }
    }

    private void httpReqeust(final String originalUrl, final ResponseCallback responseCallback) {
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(originalUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Connecting and reading each time out after 1000 ms; getInputStream throws
                    // for error status codes, which the catch turns into responseFail.
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(1000);

                    // DataInputStream流
                    DataInputStream dis = new DataInputStream(conn.getInputStream());
                    // 定义字节数组
                    byte[] buff = new byte[4096];
                    // 拼接String
                    StringBuilder str = new StringBuilder();
                    // 内容大小
                    int len = -1;

                    // Reads up to 4096 bytes at a time until end of stream, decoding each chunk
                    // with the platform default charset.
                    while ((len = dis.read(buff)) != -1) {
                        str.append(new String(buff, 0, len));
                    }

                    Log.w(TAG, "Response: " + str.toString());

                    if (responseCallback != null) {
                        responseCallback.responseSuccess(str.toString());
                    }
                } catch (Throwable t) {
                    // Catching Throwable sends any error, including runtime exceptions, to
                    // responseFail on the worker thread.
                    Log.w(TAG, "normal request failed.", t);

                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                }
            }

        });
    }

    private void httpsReqeust(final String originalUrl, final ResponseCallback responseCallback) {
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url = new URL(originalUrl);
                    // The cast holds because basicReqeust routes only URLs containing https here;
                    // a connection of another type would throw ClassCastException, which the catch
                    // below reports as a failure.
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setConnectTimeout(1000);
                    conn.setReadTimeout(1000);

                    Log.w(TAG, "originalUrl: " + originalUrl);

                    // DataInputStream流
                    DataInputStream dis = new DataInputStream(conn.getInputStream());
                    // 定义字节数组
                    byte[] buff = new byte[4096];
                    // 拼接String
                    StringBuilder str = new StringBuilder();
                    // 内容大小
                    int len = -1;

                    while ((len = dis.read(buff)) != -1) {
                        str.append(new String(buff, 0, len));
                    }

                    Log.w(TAG, "Response: " + str.toString());

                    // The callback runs on the worker thread, not the main thread.
                    if (responseCallback != null) {
                        responseCallback.responseSuccess(str.toString());
                    }
                } catch (Throwable t) {
                    Log.w(TAG, "normal request failed.", t);

                    if (responseCallback != null) {
                        responseCallback.responseFail();
                    }
                }
            }

        });
    }

}
