package com.dorronex.xblsdkapp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 对话框参数（key 见 SimplePromptDialog）与按钮回调
 */
public class DialogAdapter {

    private Map<String, Object> params;

    public DialogAdapter putParameter(String key, Object obj) {
        if (null == params) {
            params = new HashMap<String, Object>();
        }
        params.put(key, obj);
        return this;
    }

    public boolean containsKey(String key) {
        return null != params && params.containsKey(key);
    }

    public int getInt(String key) {
        if (null != params && params.containsKey(key)) {
            return (Integer) params.get(key);
        }
        return 0;
    }

    public String getString(String key) {
        if (null != params && params.containsKey(key)) {
            return (String) params.get(key);
        }
        return "";
    }

    public boolean getBoolean(String key) {
        if (null != params && params.containsKey(key)) {
            return (Boolean) params.get(key);
        }
        return false;
    }

    public void onRightClick() {
    }

    public void onLeftClick() {
    }

    public void onDismissDialog() {
    }

    public void onCloseClick() {
    }
}
