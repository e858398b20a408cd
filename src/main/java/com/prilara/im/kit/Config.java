package com.prilara.im.kit;

/**
 * The kit's fixed settings.
 */
public final class Config {
    /** 1: a stranger's profile shows a hint instead of the invite button. */
    public static final int FRIEND_REQUEST_MODE = 0;
    /** The service account, whose profile always offers a chat. */
    public static final String SERVICE_USER_ID = "admin";
    /** The company whose info the profile refreshes; none. */
    public static final String COMPANY_ID = "";

    private Config() {
    }
}
