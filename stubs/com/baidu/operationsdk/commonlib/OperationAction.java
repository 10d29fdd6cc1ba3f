// Stand-in for the Baidu cloud-phone "BDGame" SDK (com.baidu.operationsdk, not served by any registry): only the members this app calls.
package com.baidu.operationsdk.commonlib;

public enum OperationAction {
    CUSTOM_DATA
}
