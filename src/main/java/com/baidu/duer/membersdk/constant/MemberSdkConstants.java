/*
 * Two string keys and one int default, all compile-time constants that the compiler copies into
 * callers.
 */
package com.baidu.duer.membersdk.constant;

public class MemberSdkConstants {
    public static final String BOTAPP_OPEN_PARAMS_ACTIVE_INFO = "apk_active_info";
    public static final String MEMBER_DATA_INFO = "member_data_info";

    public static final int DEFAULT_DIALOG_CLOSE = 60;
}
