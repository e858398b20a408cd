/*
 * The callbacks the kit uses to reach the hosting app. AppConfig stores one implementation, and
 * AppSettings forwards the company calls to it. The methods cover session changes, navigation, and
 * checks on IM users and groups.
 */
package com.prilara.im.app;

import android.app.Activity;
import android.content.Context;

/**
 * What the kit asks of the app that hosts it: the session, the company, navigation and the IM
 * user and group checks.
 */
public interface AppHost {
    void login(Context context, String id, String token);

    void logout(Context context);

    void onKickedOut(Context context);

    void onConnectionLost(Context context);

    void onLoggedOut(Context context);

    void selectCompany(Context context);

    void setSelectCompanyShowing(boolean value);

    void setPersistentServiceEnabled(boolean enable);

    void openStickerManage(Activity activity);

    void openChat(Activity activity, String fromUserId, String toUserId);

    void openChatFromContext(Context context, String fromUserId, String toUserId);

    void openSingleOrGroupChat(Activity activity, String fromUserId, String toUserId);

    void openCompanyInfo();

    /**
     * Read through AppConfig.getHost by AppSettings.getCompanyCode; getCompanyName below is
     * forwarded the same way.
     */
    String getCompanyCode();

    String getCompanyName();

    String getCurrentClientId();

    boolean isUserRestricted(String userId);

    boolean isUserFriend(String userId);

    boolean isGroupMemberActive(String userId, String groupId);

    boolean isGroupMuted(String userId, String groupId);

    boolean isNetworkReady();

    void checkUpgrade();

    void restartApp();

    String buildDebugInfo();

    String buildPushInfo();

    Context getAppContext();
}
