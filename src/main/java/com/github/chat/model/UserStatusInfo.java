package com.github.chat.model;

/**
 * A user's account status: 0 normal, -1 removed, 2 disabled.
 */
public class UserStatusInfo {
    public int status;
}
