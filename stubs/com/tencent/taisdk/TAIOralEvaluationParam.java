// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk, not served by any registry): only the members this app calls.
package com.tencent.taisdk;

import android.content.Context;

public class TAIOralEvaluationParam {
    public Context context;
    public String sessionId;
    public String appId;
    public String soeAppId;
    public String secretId;
    public String secretKey;
    public int workMode;
    public int evalMode;
    public int storageMode;
    public int fileType;
    public int serverType;
    public int textMode;
    public float scoreCoeff;
    public String refText;
    public int timeout;
    public int retryTimes;
}
