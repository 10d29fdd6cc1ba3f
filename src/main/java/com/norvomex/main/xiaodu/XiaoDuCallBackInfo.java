/*
 * Callback for a login result, given as mobile, and a vip result string.
 */
package com.norvomex.main.xiaodu;

public interface XiaoDuCallBackInfo {

    void LoginResult(String mobile);

    void VipResult(String vip);
}
