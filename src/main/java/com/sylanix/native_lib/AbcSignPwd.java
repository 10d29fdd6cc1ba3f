/*
 * Loads a native library at class initialization and exposes two native string getters.
 */
package com.sylanix.native_lib;

public class AbcSignPwd {
    static {
        System.loadLibrary("abcsignpwd-lib");
    }

    public static native String getSecretKey(Object context);

    public static native String getZipPassword(Object context);
}
