package com.prilara.im.base.bean;

import com.google.gson.JsonParser;

import java.io.Serializable;

/**
 * The app's configuration as the server gives it, one entry per app (config_key).
 */
public class AppConfigInfo implements Serializable {
    public String config_key;
    /** The newest version, as the JSON of an upgrade announcement. */
    public String android_new_version;
    public String agreement_chuanshu;
    public String privacy_chuanshu;
    public String client_buy_new_server;

    /** Whether the announced version must be taken before the app is used. */
    public boolean isUpgradeRequired() {
        try {
            return JsonParser.parseString(android_new_version).getAsJsonObject().get("need_upgrade").getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
