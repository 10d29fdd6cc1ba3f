// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk, not served by any registry): only the members this app calls.
package com.tencent.taisdk;

public class TAIOralEvaluationData {
    public int seqId;
    public boolean bEnd;
    public byte[] audio;
}
