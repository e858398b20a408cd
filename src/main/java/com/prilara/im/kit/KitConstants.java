package com.prilara.im.kit;

public final class KitConstants {
    public static final String LOG_TAG = "QxdaKit";

    private KitConstants() {
    }

    /** The content of a user's QR code is this prefix and the user id. */
    public static String getUserQrPrefix() {
        return "qxda://user/";
    }
}
