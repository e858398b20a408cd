/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): the outcome of sending a message.
 */
package cn.wildfirechat.remote;

public interface SendMessageCallback {
    void onSuccess(long messageUid, long timestamp);

    void onPrepare(long messageId, long savedTime);

    void onFail(int errorCode);
}
