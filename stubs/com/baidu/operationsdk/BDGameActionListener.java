// Stand-in for the Baidu cloud-phone "BDGame" SDK (com.baidu.operationsdk, not served by any registry): only the members this app calls.
package com.baidu.operationsdk;

import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.Map;

public interface BDGameActionListener {
    void processAction(OperationAction action, Map<String, String> data);
}
