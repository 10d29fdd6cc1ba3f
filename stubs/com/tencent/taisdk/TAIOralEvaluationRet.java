// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk, not served by any registry): only the members this app calls.
package com.tencent.taisdk;

public class TAIOralEvaluationRet {
    public double pronAccuracy;
    public double pronCompletion;
    public String audioUrl;
}
