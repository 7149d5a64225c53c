/*
 * Generic response envelope holding a status, a message and a payload of type T, with getters
 * only.
 */
package com.taltavex.watercorp.protocol;

/**
 * 接口返回的统一格式：status 为 0 表示成功，data 为数据，否则 message 为错误信息
 */
public class HttpResult<T> {

    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
