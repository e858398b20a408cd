/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): the result of a media upload.
 */
package cn.wildfirechat.remote;

public interface UploadMediaCallback {
    void onSuccess(String url);

    void onProgress(long uploaded, long total);

    void onFail(int errorCode);
}
