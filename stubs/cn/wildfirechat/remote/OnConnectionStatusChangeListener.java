/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): connection status changes, 1
 * connected, 0 connecting, -1 unconnected.
 */
package cn.wildfirechat.remote;

public interface OnConnectionStatusChangeListener {
    void onConnectionStatusChanged(int status);
}
