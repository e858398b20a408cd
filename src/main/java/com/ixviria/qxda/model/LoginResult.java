package com.ixviria.qxda.model;

/**
 * A login's result: the IM user id and token, and for a new registration the code that sets its
 * password.
 */
public class LoginResult {
    public String userId;
    public String token;
    public boolean register;
    public String resetCode;
    public boolean recentlyDeleted;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isRegister() {
        return register;
    }

    public String getResetCode() {
        return resetCode;
    }

    public boolean isRecentlyDeleted() {
        return recentlyDeleted;
    }
}
