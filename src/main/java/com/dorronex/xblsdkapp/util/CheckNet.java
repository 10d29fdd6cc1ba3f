package com.dorronex.xblsdkapp.util;

/** 网络状态：0 无网络 / 1 移动网络 / 2 WiFi（与 app 的 CheckNet 是同一个） */
public class CheckNet extends com.norvomex.main.util.CheckNet {
}
