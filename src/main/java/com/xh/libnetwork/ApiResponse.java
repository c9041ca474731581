/*
 * Filled by Request and handed to JsonCallback; body stays null on every error path.
 */
package com.xh.libnetwork;

/**
 * 请求结果：body为解析后的对象，status为HTTP状态码（网络异常时为0），message为错误信息
 */
public class ApiResponse<T> {
    public T body;
    public int status;
    public String message;
}
