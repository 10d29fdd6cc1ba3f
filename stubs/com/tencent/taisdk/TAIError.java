// Stand-in for Tencent TAI oral evaluation SDK (com.tencent.taisdk, not served by any registry): only the members this app calls.
package com.tencent.taisdk;

public class TAIError {
    public int code;
    public String desc;

    public TAIError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
