package app.permission.callback;

/*Permission result call back*/
public interface PermissionCallback {
    /**
     * Callback for permission granted
     * 权限被同意
     */
    void onPermissionGranted();

    /**
     * Callback for permission denied
     * 权限被拒绝
     */
    void onPermissionDenied();

    /**
     * 授予 访问媒体选定的照片部分权限
     */
    void onGrantedReadMediaVisualUserSelected();

}
