package com.prilara.im.kit.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Server addresses written as "host:port".
 */
public final class ServerUtils {
    private ServerUtils() {
    }

    public static String getHost(String address) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        int colon = address.lastIndexOf(':');
        return colon < 0 ? address : address.substring(0, colon);
    }

    /** The port, or -1 when there is none or it is no number. */
    public static int getPort(String address) {
        int colon = address == null ? -1 : address.lastIndexOf(':');
        try {
            return colon < 0 ? -1 : Integer.parseInt(address.substring(colon + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A server URL as "host:port". */
    public static String formatServerInfo(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost() == null ? url : uri.getHost() + ":" + uri.getPort();
    }
}
