/*
 * Receives a typed result, or a failure code and message, from a request.
 */
package com.prilara.im.kit.net;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
