/*
 * Stand-in for the IM client SDK (cn.wildfirechat, not served): the server the client connected to.
 */
package cn.wildfirechat.remote;

public interface OnConnectToServerListener {
    void onConnectToServer(String host, String ip, int port);
}
