/*
 * Generic answer wrapper. A result whose code was never set holds 0 and so counts as a failure.
 */
package cn.sollenia.bean;

/**
 * The server's answer: code 1 means success, data holds the payload.
 */
public class BaseResult<T> {
    private int code;
    private T data;

    public boolean isSuccessful() {
        return code == 1;
    }

    public T getData() {
        return data;
    }
}
