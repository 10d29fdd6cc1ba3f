package com.sylanix.businesslib.data;

/**
 * desc: 服务端统一返回结构 {"code":0,"msg":"","data":{...}}，code为0表示成功
 */
public class ApiResult<T> {
    public int code;
    public String msg;
    public T data;
}
