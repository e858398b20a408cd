/*
 * Takes one HTTP call's outcome: a value, or a code and message.
 */
package com.prilara.im.kit.net;

public interface HttpCallback<T> {
    void onSuccess(T t);

    void onFailure(int code, String message);
}
