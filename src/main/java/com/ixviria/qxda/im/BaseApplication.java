/*
 * Sets up the whole app process and acts as its AppHost. On launch, onCreate initializes build
 * info, the SDK and app configuration, restores the saved company server record, applies night
 * mode and language, and sets up the HTTP client. It then calls initImSession, which connects to
 * IM automatically when a saved id and token exist. The company record fills the static KitConfig
 * host and proxy fields, which applyImProxy, getProxyInfo and buildDebugInfo read back. This
 * object also listens for IM connection changes and server callbacks once login or auto-login
 * registers it, and subclasses supply keys, channel and build flags through the abstract getters.
 */
package com.ixviria.qxda.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.multidex.MultiDex;

import app.constants.AppConstants;
import buildinfo.BuildInfo;

import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.model.ConversationInfo;
import cn.wildfirechat.model.GroupMember;
import cn.wildfirechat.model.Socks5ProxyInfo;
import cn.wildfirechat.model.UserInfo;
import cn.wildfirechat.push.PushService;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.push.RomUtils;
import cn.wildfirechat.remote.OnConnectToServerListener;
import cn.wildfirechat.remote.OnConnectionStatusChangeListener;

import com.solnorio.android.common.LogUtils;
import com.solnorio.android.common.SpUtils;
import com.heytap.mcssdk.PushManager;
import com.hihonor.push.sdk.HonorPushClient;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.prilara.im.app.AppConfig;
import com.prilara.im.app.AppHost;
import com.prilara.im.app.AppSettings;
import com.prilara.im.app.Navigator;
import com.prilara.im.base.bean.AppConfigInfo;
import com.prilara.im.base.util.ToastUtils;
import com.prilara.im.base.utils.AppManager;
import com.prilara.im.base.utils.LocaleUtil;
import com.prilara.im.base.utils.LogHelper;
import com.prilara.im.kit.ChatManagerHolder;
import com.prilara.im.kit.ChatUIKit;
import com.prilara.im.kit.KitConfig;
import com.prilara.im.kit.KitConstants;
import com.prilara.im.kit.conversation.ConversationActivity;
import com.prilara.im.kit.conversation.ConversationInfoActivity;
import com.prilara.im.kit.net.ApiClient;
import com.prilara.im.kit.qrcode.QRCodeActivity;
import com.prilara.im.kit.utils.ServerUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.library.BuglyLogLevel;
import com.ixviria.qixunda.im.R;
import com.ixviria.qxda.app.CompanyInfoAct;
import com.ixviria.qxda.common.CommonModule;
import com.ixviria.qxda.im.ui.main.MainActivity;
import com.ixviria.qxda.login.SelectCompanyAct;
import com.ixviria.qxda.model.AppCommonServerInfo;
import com.ixviria.qxda.model.AppUpgradeInfo;
import com.ixviria.qxda.model.CompanyServerInfo;
import com.ixviria.qxda.sdk.DeviceUtil;
import com.ixviria.qxda.sdk.SdkManager;
import com.ixviria.qxda.services.PersistentService;
import com.ixviria.qxda.sticker.StickerManageAct;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import json.JsonUtils;

import org.apache.commons.lang3.StringUtils;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public abstract class BaseApplication extends Application implements OnConnectToServerListener, AppHost, OnConnectionStatusChangeListener, IApp {

    static {
        // Runs once when the class loads, before any refresh layout exists, so every
        // SmartRefreshLayout in the process gets this initializer and the header and footer
        // creators below.
        SmartRefreshLayout.setDefaultRefreshInitializer((context, layout) ->
                initRefreshLayout(context, layout));

        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) ->
                createRefreshHeader(context, layout));

        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                createRefreshFooter(context, layout));
    }

    /**
     * Filled by onConnectToServer. The primary host and port are kept when the callback carries no
     * ip; the backup fields are used otherwise.
     */
    public static String serverHost;
    public static int serverPort;
    public static String backupServerHost;
    public static int backupServerPort;
    /**
     * Set at the start of onCreate and null before that. getInstance, initBugly and logout all
     * read it, so they depend on onCreate having run first.
     */
    private static BaseApplication instance;

    public BaseApplication() {
    }

    /**
     * On API 28 and later this asks the platform for the process name. Older versions call
     * ActivityThread.currentProcessName by reflection, and any reflection failure is rethrown
     * unchecked rather than returned as null. initImSession compares the result with the package
     * name before reporting the start event.
     */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method methodCurrentProcessName = activityThread.getDeclaredMethod("currentProcessName");
                return (String) methodCurrentProcessName.invoke(null);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                     InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        return new ClassicsHeader(context);
    }

    private static void initRefreshLayout(Context context, RefreshLayout layout) {
        // Gives the footer a 40 height. Load-more is allowed even when the list is shorter than
        // the screen, and the footer follows the last item once there is no more data.
        layout.setFooterHeight(40F);
        layout.setEnableLoadMoreWhenContentNotFull(true);
        layout.setEnableFooterFollowWhenNoMoreData(true);
    }

    private static RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
        ClassicsFooter footer = new ClassicsFooter(context);
        // Styles the footer with the accent color, a translating spinner, a 13 title and 15 icons.
        // A finish duration of 0 hides the footer as soon as loading ends.
        footer.setAccentColorId(R.color.refresh_footer_accent)
                .setSpinnerStyle(SpinnerStyle.Translate)
                .setTextSizeTitle(13F)
                .setDrawableArrowSize(15F)
                .setDrawableProgressSize(15F)
                .setDrawableMarginRight(10F)
                .setFinishDuration(0);
        return footer;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 获取用户资料
     *
     * @param userId 用户id
     * @return UserInfo
     */
    public static UserInfo getUserInfo(String userId) {
        // Passes false as the second argument, which getCurrentUser documents as the refresh flag,
        // so no refresh is asked for here.
        return ChatManager.Instance().getUserInfo(userId, false);
    }

    /**
     * 获取当前登录用户资料
     *
     * @return UserInfo
     */
    public static UserInfo getDefaultUser() {
        return getCurrentUser(false);
    }

    /**
     * 获取当前登录用户资料
     *
     * @param refresh 是否刷新
     * @return UserInfo
     */
    public static UserInfo getCurrentUser(boolean refresh) {
        return ChatManager.Instance().getUserInfo(ChatManager.Instance().getUserId(), refresh);
    }

    public static void showQrCode(Activity activity, UserInfo userInfo) {
        // The QR payload is the user QR prefix with the uid appended directly. For example, uid
        // "u1" gives the prefix followed by "u1". userInfo must not be null because uid and
        // portrait are read from it.
        String content = KitConstants.getUserQrPrefix() + userInfo.uid;
        activity.startActivity(QRCodeActivity.buildIntent(activity,
                activity.getString(R.string.my_qr_code),
                userInfo.portrait,
                content, userInfo, true));
    }

    public static void startConversationInfo(Context context, ConversationInfo conversationInfo, String groupMemberId, String groupAlias) {
        Bundle bundle = new Bundle();
        // The member id is stored under "user_id" and the group alias under "group_id". An
        // Activity context starts the screen through the Activity path; any other context, such as
        // the application itself, uses the context-based Navigator call.
        bundle.putParcelable("conversationInfo", conversationInfo);
        bundle.putString("user_id", groupMemberId);
        bundle.putString("group_id", groupAlias);
        if (context instanceof Activity) {
            Navigator.startWithBundle((Activity) context, ConversationInfoActivity.class, bundle);
        } else {
            Navigator.startWithBundleFromContext(context, ConversationInfoActivity.class, bundle);
        }
    }

    public static void openConversationInfo(Activity activity, ConversationInfo conversationInfo, String groupMemberId, String groupAlias) {
        startConversationInfo(activity, conversationInfo, groupMemberId, groupAlias);
    }

    /**
     * Scans the running processes for this process's pid and returns its name. If no entry
     * matches, it returns null; initImSession then finds that null does not equal the package name
     * and stops early.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Context.getDir creates the private directory if it is missing. The platform prefixes the
     * name, so "video" becomes "app_video" under the app data directory. The IM kit saves media
     * into these paths.
     */
    private void initCacheDirs() {
        KitConfig.videoSaveDir = getDir("video", Context.MODE_PRIVATE).getAbsolutePath();
        KitConfig.audioSaveDir = getDir("audio", Context.MODE_PRIVATE).getAbsolutePath();
        KitConfig.photoSaveDir = getDir("photo", Context.MODE_PRIVATE).getAbsolutePath();
        KitConfig.fileSaveDir = getDir("file", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Fills the same four KitConfig save paths with the same directories as initCacheDirs.
     */
    private void setupSaveDirs() {
        KitConfig.videoSaveDir = getDir("video", Context.MODE_PRIVATE).getAbsolutePath();
        KitConfig.audioSaveDir = getDir("audio", Context.MODE_PRIVATE).getAbsolutePath();
        KitConfig.photoSaveDir = getDir("photo", Context.MODE_PRIVATE).getAbsolutePath();
        KitConfig.fileSaveDir = getDir("file", Context.MODE_PRIVATE).getAbsolutePath();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install must run here, after the base context is attached and before other code
        // loads classes from the secondary dex files.
        super.attachBaseContext(base);
        // 分包
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the stored night-mode choice on every configuration change, making the same
        // choice as onCreate so that a system change does not replace the app's own setting.
        if (AppConfig.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    public void onConnectToServer(String host, String ip, int port) {
        if (TextUtils.isEmpty(ip)) {
            serverHost = host;
            serverPort = port;
        } else {
            backupServerHost = host;
            backupServerPort = port;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before anything else, because initBugly, called later from initImSession, reads
        // instance for the version name and code.
        instance = this;

        // Must come before initBugly, which reads the Bugly id, key and channel back from
        // BuildInfo.
        BuildInfo.init(getChannelName(), getAppId(), getAppSecret(), getApiKey());
        AppManager.Companion.getInstance().init(this);

        //sdk相关
        CommonModule.init(this, getPackageName(), getVersionCode(), getVersionName(), isDebugMode());
        // SdkManager.init must come first, because AppConfig.setAppConfigInfo below reads
        // SdkManager.getAppConfig.
        SdkManager.init(this);

        //app配置相关
        AppConfig.setOfficialBuild(isOfficialBuild());
        AppConfig.init(this, false, getChannelName(), isSecureChannel(), this);
        AppConfig.setAppConfigInfo(SdkManager.getAppConfig());
        AppConfig.setSystemIdentifier(getSystemIdentifier());
        // Logs at DEBUG only when AppConfig reports debug enabled, otherwise at NONE, so this has
        // to follow AppConfig.init.
        LogHelper.init("", AppConfig.isDebugEnabled() ? LogHelper.Level.DEBUG : LogHelper.Level.NONE);

        //公司服务器信息
        loadCompanyInfo();

        // 日夜模式切换
        if (AppConfig.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // 语言: the one chosen in SelectLanguageAct, where one is stored
        String language = SpUtils.getString(AppConstants.APP_LANGUAGE_KEY, "");
        // An empty stored value leaves the system locale in place.
        if (!TextUtils.isEmpty(language)) {
            LocaleUtil.changeLanguage(this, language);
        }

        // the device id is only passed once the privacy policy was accepted
        if (SpUtils.getBoolean("agree_privacy_policy_key", false)) {
            // The real device id and a true flag are passed only after the privacy policy is
            // accepted. Otherwise the client gets false and an empty id.
            ApiClient.init(this, isDebugMode(), getVersionName(), true, RomUtils.getName(), DeviceUtil.getDeviceId(this));
        } else {
            ApiClient.init(this, isDebugMode(), getVersionName(), false, RomUtils.getName(), "");
        }

        //Picture相关
        PictureAppMaster.getInstance().setApp(this);

        //初始化Im会话
        initImSession();

        // 启动服务
        SdkManager.start(this);
    }

    /* ****************************************************************
     *  base
     * ****************************************************************/

    /**
     * 清理im代理
     */
    public void clearImProxy() {
        // An empty Socks5ProxyInfo removes the proxy. Any Throwable is swallowed, so logout
        // carries on even if the IM client fails here.
        try {
            ChatManager.Instance().setProxyInfo(new Socks5ProxyInfo());
            LogUtils.log("cancel im proxy...");
        } catch (Throwable e) {
            // nothing
        }
    }

    /**
     * 设置im代理
     */
    public void applyImProxy() {
        // Reads the KitConfig proxy fields filled by initImSession or saveCompanyServerInfo, and
        // an empty host clears the proxy. Otherwise ServerUtils splits the stored value, and the
        // proxy is set only when the host is non-empty and the port is above 0. If either check
        // fails, nothing is changed. The log line shows the username only when present and never
        // the password.
        if (StringUtils.isEmpty(KitConfig.proxyServerHost)) {
            ChatManager.Instance().setProxyInfo(new Socks5ProxyInfo());
        } else {
            String host = ServerUtils.getHost(KitConfig.proxyServerHost);
            int port = ServerUtils.getPort(KitConfig.proxyServerHost);
            String username = KitConfig.proxyServerAccount;
            String password = KitConfig.proxyServerPass;
            if (StringUtils.isNotEmpty(host) && port > 0) {
                ChatManager.Instance().setProxyInfo(new Socks5ProxyInfo("", host, port, username, password));
                LogUtils.log("set im proxy -> " + host + ":" + port + (StringUtils.isNotEmpty(username) ? "/" + username : ""));
            }
        }
    }

    public void initImSession() {
        // The checks run in order. With no valid company, the "config" preferences (saved id and
        // token) and ApiClient are wiped. Without privacy consent, nothing is cleared. Outside the
        // main process, nothing happens. Only when all three pass does the IM stack start.
        if (null == companyServerInfo || !companyServerInfo.isValid()) {
            // 未绑定公司
            getSharedPreferences("config", MODE_PRIVATE).edit().clear().apply();
            ApiClient.clear();
            return;
        }

        if (!SpUtils.getBoolean("agree_privacy_policy_key", false)) {
            // 未同意隐私协议
            return;
        }

        // 其他进程直接结束
        if (!StringUtils.equals(getPackageName(), getCurrentProcessName(this))) {
            return;
        }

        initBugly(this);

        // Only the host part of the IM URL is kept, through parseHost. The app host and proxy
        // fields are copied as they are, matching saveCompanyServerInfo.
        KitConfig.imServerHost = parseHost(companyServerInfo.imServerHost);
        KitConfig.appServerHost = companyServerInfo.appServerHost;
        KitConfig.forceProxy = companyServerInfo.isForceProxy();
        KitConfig.proxyServerHost = companyServerInfo.proxyServerHost;
        KitConfig.proxyServerAccount = companyServerInfo.proxyServerAccount;
        KitConfig.proxyServerPass = companyServerInfo.proxyServerPass;

        // init wfc kit
        ChatUIKit chatUIKit = ChatUIKit.getInstance();

        // The kit is initialized before the file provider, push, cache directories and server host
        // are set, and before any connect.
        chatUIKit.init(this);
        chatUIKit.setFileProviderAuthority(ProviderConfig.getAuthority());

        //推送相关
        PushService.init(this, getPackageName());
        initCacheDirs();

        // With forceProxy, the proxy is set before the first connect. Otherwise it is applied only
        // later, by onConnectionStatusChanged after a disconnect.
        if (KitConfig.forceProxy) {
            applyImProxy();
        }
        ChatManagerHolder.chatManager.setIMServerHost(KitConfig.imServerHost);

        SharedPreferences sharedPref = getSharedPreferences("config", MODE_PRIVATE);
        // Auto-login needs both a non-empty id and a non-empty token. login writes them; logout
        // and the no-company branch clear them.
        String id = sharedPref.getString("id", null);
        String token = sharedPref.getString("token", null);
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(token)) {
            // 登录过，且没有退出，自动登录
            ChatManagerHolder.chatManager.connect(id, token);
            registerImListeners();

            // The "startApp" event is reported only when the process name equals the package name,
            // as found by this second lookup.
            if (StringUtils.equals(getPackageName(), getProcessName())) {
                // 启动
                SdkManager.INSTANCE.onAppEvent(getInstance(), "startApp");
            }
        }
    }

    /**
     * Although static, this method reads instance, so onCreate must have set it. It reports the
     * package version name and code, turns logging and debug mode off, and turns on all-thread
     * stacks for crashes and ANRs plus crash protection.
     */
    public static void initBugly(Context context) {
        // init crash report
        BuglyBuilder builder = new BuglyBuilder(BuildInfo.getBuglyAppId(), BuildInfo.getBuglyAppKey());
        builder.appVersion = instance.getVersionName();
        builder.buildNumber = instance.getVersionCode() + "";
        builder.appVersionType = "Release";
        builder.logLevel = BuglyLogLevel.LEVEL_OFF;
        builder.appChannel = BuildInfo.getChannel();
        builder.enableAllThreadStackCrash = true;
        builder.enableAllThreadStackAnr = true;
        builder.enableCrashProtect = true;
        builder.debugMode = false;
        Bugly.init(context, builder);
    }

    /**
     * Returns only the host of a URL that has a scheme and authority, dropping the port and path.
     * A bare host with no scheme parses as a relative or opaque Uri and gives null.
     */
    public String parseHost(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

    @Override
    public void openStickerManage(Activity activity) {
        // Starts from the given activity when AppConfig accepts it; otherwise it falls back to
        // starting from the application context.
        if (AppConfig.isActivityValid(activity)) {
            Navigator.start(activity, StickerManageAct.class);
        } else {
            Navigator.startFromContext(this, StickerManageAct.class);
        }
    }

    /* ****************************************************************
     *  server info
     * ****************************************************************/

    private int proxyFailCount = 0;

    /**
     * Stays null until loadCompanyInfo finds saved JSON or saveCompanyServerInfo stores a record.
     * initImSession treats null or an invalid record as no bound company.
     */
    private CompanyServerInfo companyServerInfo;

    private void loadCompanyInfo() {
        // Reads the JSON that saveCompanyServerInfo writes under the same key, and an empty string
        // leaves the record null. Each of the three KitConfig limits keeps its current value when
        // its key is absent.
        String json = SpUtils.getString("company_service_info", "");
        if (StringUtils.isNotEmpty(json)) {
            companyServerInfo = JsonUtils.fromJson(json, CompanyServerInfo.class);
        }
        KitConfig.forbiddenUserCreateGroup = SpUtils.getInt("forbidden_user_create_group", KitConfig.forbiddenUserCreateGroup);
        KitConfig.forbiddenUserBroadcast = SpUtils.getInt("forbidden_user_broadcast", KitConfig.forbiddenUserBroadcast);
        KitConfig.recallTimeLimit = SpUtils.getInt("recall_time_limit", KitConfig.recallTimeLimit);
    }

    /**
     * Parses the same fields in the same way as applyImProxy, but returns the result instead of
     * applying it. An empty host, or a host and port that fail the checks, both give an empty
     * info.
     */
    public Socks5ProxyInfo getProxyInfo() {
        if (StringUtils.isEmpty(KitConfig.proxyServerHost)) {
            return new Socks5ProxyInfo();
        }
        String host = ServerUtils.getHost(KitConfig.proxyServerHost);
        int port = ServerUtils.getPort(KitConfig.proxyServerHost);
        String username = KitConfig.proxyServerAccount;
        String password = KitConfig.proxyServerPass;
        if (StringUtils.isNotEmpty(host) && port > 0) {
            return new Socks5ProxyInfo("", host, port, username, password);
        }
        return new Socks5ProxyInfo();
    }

    @Override
    public void onConnectionStatusChanged(int connectionStatus) {
        // 1: connected, -1: unconnected
        if (connectionStatus == 1) {
            // A successful connection resets the failure counter.
            proxyFailCount = 0;
        } else if (connectionStatus == -1) {
            LogUtils.log("Unconnected, try set proxy info...");
            // After the increment the counter is always at least 1, so every unconnected status
            // passes the check. For example, it goes 0 to 1, the proxy is reapplied, and the
            // counter returns to 0.
            proxyFailCount++;
            if (proxyFailCount >= 1) {
                proxyFailCount = 0;
                applyImProxy();
            }
        }
    }

    public void saveCompanyServerInfo(CompanyServerInfo serverInfo) {
        // A null record is ignored. Otherwise the record is kept in memory, copied into KitConfig,
        // and saved as JSON under the key loadCompanyInfo reads, so the next launch restores it.
        // This method does not call setIMServerHost or connect.
        if (null == serverInfo) return;
        this.companyServerInfo = serverInfo;
        KitConfig.imServerHost = parseHost(serverInfo.imServerHost);
        KitConfig.appServerHost = companyServerInfo.appServerHost;
        KitConfig.forceProxy = companyServerInfo.isForceProxy();
        KitConfig.proxyServerHost = companyServerInfo.proxyServerHost;
        KitConfig.proxyServerAccount = companyServerInfo.proxyServerAccount;
        KitConfig.proxyServerPass = companyServerInfo.proxyServerPass;
        SpUtils.putString("company_service_info", JsonUtils.toJson(serverInfo));
    }

    public void registerImListeners() {
        // Called by login, by auto-login in initImSession, and by onUserLogin.
        ChatManager.Instance().addConnectionChangeListener(this);
        ChatManager.Instance().addConnectToServerListener(this);
    }

    @Override
    public void login(@Nullable Context context, String id, String token) {
        // A null context falls back to the application, which Navigator then starts from.
        if (null == context) context = this;

        // The proxy must be set before connect when forceProxy is on. After connecting, the id and
        // token are saved to "config" so initImSession can log in again on the next launch, and
        // MainActivity replaces the back stack.
        if (KitConfig.forceProxy) {
            applyImProxy();
        }
        ChatManagerHolder.chatManager.connect(id, token);
        registerImListeners();

        SharedPreferences sharedPref = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("id", id);
        editor.putString("token", token);
        editor.apply();

        Navigator.startAsNewRootFromContext(context, MainActivity.class);
    }

    @Override
    public void onKickedOut(Context context) {
    }

    @Override
    public void onConnectionLost(Context context) {

    }

    /**
     * Supplied by the subclass. onCreate passes the key, id, secret and channel to BuildInfo.init,
     * and the build flags to CommonModule and AppConfig.
     */
    public abstract String getApiKey();

    public abstract String getAppId();

    public abstract String getAppSecret();

    @Override
    public abstract String getPackageName();

    public abstract String getChannelName();

    public abstract boolean isOfficialBuild();

    public abstract boolean isSecureChannel();

    public abstract boolean isDebugMode();

    public abstract String getBuildFlavor();

    public abstract String getSystemIdentifier();

    @Override
    public void openChat(Activity activity, String fromUserId, String toUserId) {
        // Passes no conversation info. fromUserId becomes the member id and toUserId the group
        // alias.
        openConversationInfo(activity, null, fromUserId, toUserId);
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Returns no engine.
        return null;
    }

    @Override
    public void setSelectCompanyShowing(boolean value) {
        // Shares this flag with selectCompany. Setting it back to false lets the next
        // selectCompany call open the screen again.
        this.selectCompanyShowing.set(value);
    }

    public AtomicBoolean selectCompanyShowing = new AtomicBoolean(false);

    @Override
    public void setPersistentServiceEnabled(boolean enable) {
        if (enable) {
            PersistentService.start(this);
        } else {
            PersistentService.stop(this);
        }
    }

    @Override
    public void logout(@Nullable Context context) {
        // close im
        ChatManagerHolder.chatManager.disconnect(true, false);
        getInstance().clearImProxy();

        // clear
        getSharedPreferences("config", MODE_PRIVATE).edit().clear().apply();
        getSharedPreferences("moment", MODE_PRIVATE).edit().clear().apply();
        ApiClient.clear();

        // clear cookies
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();

        // 选择公司
        selectCompany(context);
    }

    @Override
    public void openChatFromContext(Context context, String fromUserId, String toUserId) {
        // Unlike openChat, this accepts any context and goes through the context-aware start.
        startConversationInfo(context, null, fromUserId, toUserId);
    }

    @Override
    public void onLoggedOut(Context context) {

    }

    @Override
    public void openCompanyInfo() {
        // Starts from the application itself, not from an activity.
        Navigator.launch(this, CompanyInfoAct.class);
    }

    @Override
    public void openSingleOrGroupChat(Activity activity, String fromUserId, String toUserId) {
        // A non-empty fromUserId wins and opens a single chat with that user. Otherwise a
        // non-empty toUserId opens a group chat. If both are empty, nothing happens.
        if (StringUtils.isNotEmpty(fromUserId)) {
            Intent intent = new Intent(BaseApplication.this, ConversationActivity.class);
            intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Single, fromUserId));
            activity.startActivity(intent);
        } else if (StringUtils.isNotEmpty(toUserId)) {
            Intent intent = new Intent(BaseApplication.this, ConversationActivity.class);
            intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Group, toUserId));
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean isUserRestricted(String userId) {
        return ChatManager.Instance().isBlackListed(userId);
    }

    @Override
    public String getCompanyCode() {
        CompanyServerInfo companyServerInfo = getCompanyServerInfo();
        // Returns an empty string, not null, when no company is bound. getCompanyName below does
        // the same.
        return null != companyServerInfo ? companyServerInfo.companyCode : "";
    }

    @Override
    public String getCompanyName() {
        CompanyServerInfo companyServerInfo = getCompanyServerInfo();
        return null != companyServerInfo ? companyServerInfo.companyName : "";
    }

    @Override
    public String getCurrentClientId() {
        return ChatManager.Instance().getUserId();
    }

    public boolean isUserBlocked(String userId) {
        return ChatManager.Instance().isBlackListed(userId);
    }

    @Override
    public boolean isUserFriend(String userId) {
        return ChatManager.Instance().isMyFriend(userId);
    }

    @Override
    public boolean isGroupMemberActive(String userId, String groupId) {
        // The group id comes first in this call. A member counts as active only if it exists, is
        // not of type Removed, and has an updateDt above 0.
        GroupMember groupMember = ChatManager.Instance().getGroupMember(groupId, userId);
        if (null == groupMember) {
            return false;
        }
        if (groupMember.type == GroupMember.GroupMemberType.Removed) {
            return false;
        }
        if (groupMember.updateDt <= 0L) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isGroupMuted(String userId, String groupId) {
        GroupMember groupMember = ChatManager.Instance().getGroupMember(groupId, userId);
        // A missing member counts as muted. Otherwise only the Muted type returns true.
        if (null == groupMember) {
            return true;
        }
        return groupMember.type == GroupMember.GroupMemberType.Muted;
    }

    @Override
    public boolean isNetworkReady() {
        return networkReady;
    }

    /**
     * Starts false and is returned by isNetworkReady.
     */
    public boolean networkReady = false;

    @Override
    public void selectCompany(@Nullable Context context) {
        // 选择公司
        if (selectCompanyShowing.getAndSet(true)) return;
        // getAndSet returns the old value, so only the first caller opens the picker; later
        // callers return until setSelectCompanyShowing(false) clears the flag. An Activity context
        // uses the Activity start and any other context uses the context start, both as a new
        // root.
        if (context instanceof Activity) {
            Navigator.startAsNewRoot((Activity) context, SelectCompanyAct.class);
        } else {
            Navigator.startAsNewRootFromContext(context, SelectCompanyAct.class);
        }
    }

    @Override
    public void checkUpgrade() {
        // An upgrade happens only when android_new_version is non-empty, parses to a record, and
        // that record has a url and reports that an upgrade is needed. Any other case shows the
        // already-latest toast.
        AppConfigInfo appConfigInfo = SdkManager.getAppConfig();
        boolean shouldUpgrade = false;
        AppUpgradeInfo upgradeInfo = null;
        if (StringUtils.isNotEmpty(appConfigInfo.android_new_version)) {
            upgradeInfo = JsonUtils.fromJson(appConfigInfo.android_new_version, AppUpgradeInfo.class);
            if (null != upgradeInfo) {
                if (StringUtils.isNotEmpty(upgradeInfo.url) && upgradeInfo.isNeedUpgrade()) {
                    shouldUpgrade = true;
                }
            }
        }
        // 开始升级
        if (shouldUpgrade) {
            Navigator.openUrl(this, upgradeInfo.url);
        } else {
            ToastUtils.INSTANCE.show(BaseApplication.this, R.string.already_latest_version);
        }
    }

    @Override
    public void restartApp() {
        String packageName = getPackageName();
        PackageManager packageManager = getPackageManager();
        // The package's own launch intent gives the main component. makeRestartActivityTask builds
        // a fresh-task intent for it, which is started before any process is killed.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        ComponentName componentName = intent.getComponent();
        Intent restartIntent = Intent.makeRestartActivityTask(componentName);
        startActivity(restartIntent);
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // 查询本app所有进程，排除主进程，其余全部杀死，之后杀死自身进程
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // Only processes named with the package followed by a colon are killed first. For
            // package "p", that means "p:push" is killed, while "p" itself, the main process, is
            // left until the step below.
            for (ActivityManager.RunningAppProcessInfo run : processes) {

                if (run.processName.startsWith(packageName + ":"))
                    Process.killProcess(run.pid);

            }
            Process.killProcess(Process.myPid());
        } catch (Exception e) {
            // ignore
        }
        // A second kill plus System.exit. If this throws, the failure is reported through
        // SdkManager instead.
        try {
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            HashMap<String, Object> args = new HashMap<>();
            SdkManager.INSTANCE.reportEvent("重启本App", "失败", e.getMessage(), args);
        }
    }

    @Override
    public String buildDebugInfo() {
        // Writes the version name, version code, client id and build description, one per line.
        // Next comes the server block: the last queried company, formatted, or else the common
        // server list. The IM host and app host follow, then the proxy host and account when
        // non-empty.
        StringBuilder sb = new StringBuilder();
        sb.append(getVersionName());
        sb.append("\n");

        sb.append(getVersionCode());
        sb.append("\n");

        sb.append(ChatManager.Instance().getClientId());
        sb.append("\n");

        sb.append(BuildInfo.getDescription());
        sb.append("\n");

        String saveServer = SpUtils.getString("last_query_company_key", "");
        if (StringUtils.isNotEmpty(saveServer)) {
            sb.append("\n");
            sb.append("current srv:\n");
            sb.append(ServerUtils.formatServerInfo(saveServer));
            sb.append("\n");
            sb.append("\n");
        } else {
            String serverListJson = SpUtils.getString("common_server_list_key", "");
            if (StringUtils.isNotEmpty(serverListJson)) {
                AppCommonServerInfo commonServerInfo = JsonUtils.fromJson(serverListJson, AppCommonServerInfo.class);
                if (null != commonServerInfo) {
                    List<String> commonServer = commonServerInfo.commonServer;
                    if (null != commonServer && !commonServer.isEmpty()) {
                        sb.append("current srv:\n");
                        for (String serverInfo : commonServerInfo.commonServer) {
                            sb.append(serverInfo);
                            sb.append("\n");
                        }
                        sb.append("\n");
                    }
                }
            }
        }

        sb.append(KitConfig.imServerHost);
        sb.append("\n");
        sb.append(KitConfig.appServerHost);
        sb.append("\n");
        if (StringUtils.isNotEmpty(KitConfig.proxyServerHost)) {
            sb.append(KitConfig.proxyServerHost);
            sb.append("\n");
        }
        if (StringUtils.isNotEmpty(KitConfig.proxyServerAccount)) {
            sb.append(KitConfig.proxyServerAccount);
            sb.append("\n");
        }

        return sb.toString();
    }

    @Override
    public String buildPushInfo() {
        // The checks run in this order: Honor support, then EMUI or HarmonyOS, Meizu brand, vivo
        // system type (case-insensitive), OPPO support, and finally Xiaomi system with support. A
        // device matching several checks gets the first name.
        StringBuilder sb = new StringBuilder("Push SDK:");
        String systemType = PushService.getSystemType();
        boolean supportHonorPush = HonorPushClient.getInstance().checkSupportHonorPush(this);
        String pushDevice = "HMS";
        if (supportHonorPush) {
            sb.append("Honor");
        } else if ("sys_emui".equals(systemType) || RomUtils.isEmui() || RomUtils.isHarmonyOs()) {
            sb.append("HMS");
        } else if (MzSystemUtils.isBrandMeizu()) {
            sb.append("MeiZu");
        } else if ("sys_vivo".equalsIgnoreCase(systemType)) {
            sb.append("VIVO");
        } else if (PushManager.isSupportPush(this)) {
            sb.append("OPPO");
        } else if ("sys_miui".equals(systemType) && PushService.Xiaomi.isSupported(this)) {
            sb.append("Xiaomi");
        } else {
            sb.append("Unknown");
        }
        sb.append("\n");

        sb.append("Push Device:");
        // Maps the client's push type to a name. Type 2 keeps the initial "HMS", and any unlisted
        // type becomes "Unknown".
        switch (ChatManager.Instance().getPushType()) {
            case 1:
                pushDevice = "Xiaomi";
                break;
            case 2:
                // HMS
                break;
            case 3:
                pushDevice = "MeiZu";
                break;
            case 4:
                pushDevice = "VIVO";
                break;
            case 5:
                pushDevice = "OPPO";
                break;
            case 6:
                pushDevice = "Google";
                break;
            case 15:
                pushDevice = "Honor";
                break;
            default:
                pushDevice = "Unknown";
                break;
        }
        sb.append(pushDevice);
        sb.append("\n");

        // The push token line appears only when a token exists.
        String pushToken = ChatManager.Instance().getPushToken();
        if (StringUtils.isNotEmpty(pushToken)) {
            sb.append(pushToken);
            sb.append("\n");
        }
        return sb.toString();
    }

    public int getVersionCode() {
        // The long version code is cast to int, so a value beyond int range would wrap.
        return (int) PackageInfoCompat.getLongVersionCode(packageInfo());
    }

    public String getVersionName() {
        return packageInfo().versionName;
    }

    /**
     * Looks up this package's own info. The checked not-found exception is rethrown unchecked, so
     * callers need no handling.
     */
    private PackageInfo packageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The zone of the last login, else the default one. */
    public String getTelZone() {
        return AppSettings.getTelZoneCode();
    }

    /** A user has logged in: the IM listeners hear the connection. */
    public void onUserLogin() {
        registerImListeners();
    }

    /**
     * Only re-registers the IM listeners, through onUserLogin.
     */
    public void refreshUserData() {
        onUserLogin();
    }

    public void initPush() {
        PushService.init(this, getPackageName());
    }

    public void startImService() {
        setPersistentServiceEnabled(true);
    }

    public void setCompanyServerInfo(CompanyServerInfo serverInfo) {
        // Same as saveCompanyServerInfo, including its null check and persistence.
        saveCompanyServerInfo(serverInfo);
    }

    /** Drops the IM client's session before another user connects. */
    public void resetClient() {
        // Passes true for both flags, where logout passes false for the second.
        ChatManagerHolder.chatManager.disconnect(true, true);
    }

    public CompanyServerInfo getCompanyServerInfo() {
        return companyServerInfo;
    }

    @Override
    public Context getAppContext() {
        // The application object itself serves as the long-lived context.
        return this;
    }
}
