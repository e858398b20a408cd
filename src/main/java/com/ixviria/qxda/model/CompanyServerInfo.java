package com.ixviria.qxda.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A company's servers, as the company-info endpoint gives them.
 */
public class CompanyServerInfo implements Serializable {
    public String companyCode;
    public String companyName;
    public String imServerHost;
    public String appServerHost;
    public String webHost;
    public String proxyServerHost;
    public String proxyServerAccount;
    public String proxyServerPass;
    public int forceProxy;

    /** A company the app can work with: it names its IM and app servers. */
    public boolean isValid() {
        return !TextUtils.isEmpty(imServerHost) && !TextUtils.isEmpty(appServerHost);
    }

    public boolean isForceProxy() {
        return forceProxy == 1;
    }
}
