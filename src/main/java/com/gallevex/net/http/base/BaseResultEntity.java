package com.gallevex.net.http.base;

/**
 * The server's answer: code 200 is success, 403 an invalid token; message says why otherwise.
 */
public class BaseResultEntity<T> {
    /**
     * 0 when the answer has no code, which callers treat as failure because it is not 200.
     */
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
