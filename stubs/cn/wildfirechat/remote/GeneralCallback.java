/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): the outcome of a request.
 */
package cn.wildfirechat.remote;

public interface GeneralCallback {
    void onSuccess();

    void onFail(int errorCode);
}
