/*
 * Delivers an asynchronous call's outcome as a result or a failure message.
 */
package cn.sollenia.utils;

/**
 * Result of an asynchronous call.
 */
public interface OnGetListener<T> {
    void onSuccess(T result);

    void onFail(String message);
}
