package com.dorronex.xblsdkapp.util;

/** 读取服务器文件（与 app 的 FileServer 是同一个） */
public class FileServer extends com.norvomex.main.util.FileServer {
}
