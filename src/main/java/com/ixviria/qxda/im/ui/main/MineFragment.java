/*
 * Builds the "mine" tab: the user's avatar, display name and account, the company code and name
 * from the stored server info, and rows whose descriptions show theme, notification and upgrade
 * state. onCreateView finds the views, wires the click handlers and then subscribes to the view
 * models; user data arrives through LiveData and is drawn by updateUserViews. onResume redraws the
 * status rows each time the tab returns to the foreground. The upgrade flow first uses the cached
 * app config and falls back to fetching config items from the server before it checks again.
 */
package com.ixviria.qxda.im.ui.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.wildfirechat.model.UserInfo;

import channel.ChannelReader;
import json.JsonUtils;
import request.ConfigRequest;
import service.ConfigService;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prilara.im.app.AppSettings;
import com.prilara.im.app.Navigator;
import com.prilara.im.base.NotificationUtils;
import com.prilara.im.base.bean.AppConfigInfo;
import com.prilara.im.base.dialog.MessageDialog;
import com.prilara.im.base.util.ToastUtils;
import com.prilara.im.base.utils.ClipboardUtils;
import com.prilara.im.kit.KitConstants;
import com.prilara.im.kit.conversation.file.FileRecordListActivity;
import com.prilara.im.kit.favorite.FavoriteListActivity;
import com.prilara.im.kit.qrcode.QRCodeActivity;
import com.prilara.im.kit.settings.MessageNotifySettingActivity;
import com.prilara.im.kit.third.utils.DensityUtils;
import com.prilara.im.kit.user.UserInfoActivity;
import com.prilara.im.kit.user.UserViewModel;
import com.prilara.im.kit.widget.OptionItemView;
import com.ixviria.qixunda.im.R;
import com.ixviria.qxda.api.retrofit.BaseObserver;
import com.ixviria.qxda.api.retrofit.RetrofitClient;
import com.ixviria.qxda.app.CompanyInfoAct;
import com.ixviria.qxda.im.AppConfigStore;
import com.ixviria.qxda.im.BaseApplication;
import com.ixviria.qxda.im.ui.setting.AccountActivity;
import com.ixviria.qxda.im.ui.setting.SelectThemeAct;
import com.ixviria.qxda.im.ui.setting.SettingActivity;
import com.ixviria.qxda.model.AppUpgradeInfo;
import com.ixviria.qxda.model.CommonResult;
import com.ixviria.qxda.model.CompanyServerInfo;
import com.ixviria.qxda.model.ConfigItemInfo;
import com.ixviria.qxda.my.viewmodel.CompanyViewModel;
import com.ixviria.qxda.sdk.SdkManager;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import com.solnorio.android.common.SpUtils;
import com.solnorio.android.retrofit.RxSchedulers;
import io.reactivex.schedulers.Schedulers;
import cn.wildfirechat.push.RomUtils;

public class MineFragment extends Fragment {
    /**
     * View references filled by initViews; the company views and the status rows are written again
     * on every onResume.
     */
    LinearLayout userInfoLayout;
    ImageView avatarView;
    TextView displayNameView;
    TextView accountNameView;

    TextView companyCodeView;
    TextView companyNameView;

    OptionItemView notifySettingItem;

    OptionItemView nightModeItem;

    OptionItemView settingItem;

    OptionItemView upgradeItem;


    /**
     * Created in initViewModels during onCreateView, and then used by onDestroyView, showQrCode
     * and setUserVisibleHint.
     */
    private UserViewModel userViewModel;
    /**
     * Last user delivered by any of the user LiveData paths; sent to UserInfoActivity as it is, so
     * it is null until a user has arrived.
     */
    private UserInfo currentUser;

    /**
     * Scoped to the hosting activity, so it is shared with other fragments of that activity; it
     * stays null when the activity is not valid.
     */
    private CompanyViewModel companyViewModel;

    /**
     * Kept in a field so that onDestroyView can remove this same instance. In each list, only the
     * first entry whose uid matches the current user id is taken. For example, an update of
     * [other, me] redraws the views from "me" and ignores "other".
     */
    private Observer<List<UserInfo>> userInfoUpdateLiveDataObserver = new Observer<List<UserInfo>>() {
        @Override
        public void onChanged(@Nullable List<UserInfo> userInfos) {
            if (userInfos == null) {
                return;
            }
            for (UserInfo userInfo : userInfos) {
                if (userInfo.uid.equals(userViewModel.getUserId())) {
                    currentUser = userInfo;
                    updateUserViews(currentUser);
                    break;
                }
            }
        }
    };

    /**
     * Must run before bindClickListeners, which sets the listener on the upgradeItem field
     * directly rather than looking the row up again.
     */
    private void initViews(View view) {
        companyCodeView = view.findViewById(R.id.companyCodeView);
        companyNameView = view.findViewById(R.id.companyNameView);
        userInfoLayout = view.findViewById(R.id.userInfoLayout);
        avatarView = view.findViewById(R.id.avatarImageView);
        displayNameView = view.findViewById(R.id.nameTextView);
        accountNameView = view.findViewById(R.id.accountTextView);
        // onResume writes the notification state into this row.
        notifySettingItem = view.findViewById(R.id.notifySettingItem);
        nightModeItem = view.findViewById(R.id.nightModeItem);
        settingItem = view.findViewById(R.id.settingItem);
        upgradeItem = view.findViewById(R.id.upgradeItem);
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.companyInfoItem).setOnClickListener(this::onCompanyInfoClick);
        view.findViewById(R.id.userInfoLayout).setOnClickListener(this::onUserInfoClick);
        view.findViewById(R.id.account_item).setOnClickListener(this::onAccountClick);
        // When theme selection is disabled, the row is hidden rather than left visible without a
        // listener.
        if (AppSettings.isThemeSelectEnabled()) {
            view.findViewById(R.id.nightModeItem).setOnClickListener(this::onThemeClick);
        } else {
            view.findViewById(R.id.nightModeItem).setVisibility(View.GONE);
        }
        view.findViewById(R.id.settingItem).setOnClickListener(this::onSettingClick);
        view.findViewById(R.id.notifySettingItem).setOnClickListener(this::onNotifySettingClick);
        view.findViewById(R.id.qrCodeItem).setOnClickListener(this::onQrCodeClick);
        view.findViewById(R.id.webVersionItem).setOnClickListener(this::onWebHostClick);
        view.findViewById(R.id.buyServerItem).setOnClickListener(this::onBuyServerClick);
        // The listener is always set, but this row is made visible here only when the config holds
        // a non-empty purchase URL; otherwise its visibility from the layout is kept.
        if (StringUtils.isNotEmpty(SdkManager.getAppConfig().client_buy_new_server)) {
            view.findViewById(R.id.buyServerItem).setVisibility(View.VISIBLE);
        }
        upgradeItem.setOnClickListener(this::onUpgradeClick);

        view.findViewById(R.id.logoutItem).setOnClickListener(this::onLogoutClick);
    }

    /**
     * The user LiveData is tied to the view lifecycle, so it stops when the view is destroyed. The
     * update stream is observed forever until onDestroyView removes it. The company LiveData uses
     * the fragment itself as owner.
     */
    private void initViewModels() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        userViewModel.getUserInfoLiveData(userViewModel.getUserId(), true).observe(getViewLifecycleOwner(), this::onUserInfoReceived);
        userViewModel.userInfoUpdateLiveData().observeForever(userInfoUpdateLiveDataObserver);

        FragmentActivity current = getActivity();
        // The activity is checked before it is passed to ViewModelProvider.
        if (AppSettings.isActivityValid(current)) {
            companyViewModel = new ViewModelProvider(current).get(CompanyViewModel.class);
            companyViewModel.getCompanyServerLiveData().observe(this, this::onCompanyServerChanged);
        }
    }

    private void onCompanyInfoClick(View view) {
        Navigator.startForResult(getActivity(), CompanyInfoAct.class, 6688);
    }

    private void onUserInfoClick(View view) {
        openUserInfo();
    }

    private void onLogoutClick(View view) {
        showLogoutDialog();
    }

    private void onAccountClick(View view) {
        openAccountActivity();
    }

    private void onThemeClick(View view) {
        openThemeSelect();
    }

    private void onSettingClick(View view) {
        openSettings();
    }

    private void onNotifySettingClick(View view) {
        openNotifySettings();
    }

    private void onQrCodeClick(View view) {
        showQrCode();
    }

    private void onWebHostClick(View view) {
        showWebHostDialog();
    }

    private void onBuyServerClick(View view) {
        Navigator.openUrl(getContext(), SdkManager.getAppConfig().client_buy_new_server);
    }

    private void onUpgradeClick(View view) {
        checkUpgrade();
    }

    /**
     * A null user still replaces currentUser, but the views keep showing the previous user.
     */
    private void onUserInfoReceived(UserInfo userInfo) {
        currentUser = userInfo;
        if (userInfo != null) {
            updateUserViews(userInfo);
        }
    }

    /**
     * Only info whose companyCode passes StringUtils.isNotEmpty is stored. The views are redrawn
     * from the stored info either way.
     */
    private void onCompanyServerChanged(CompanyServerInfo companyServerInfo) {
        if (companyServerInfo != null && StringUtils.isNotEmpty(companyServerInfo.companyCode)) {
            BaseApplication.getInstance().saveCompanyServerInfo(companyServerInfo);
        }
        updateCompanyViews();
    }

    /**
     * Static, so it can be passed as the dialog's confirm listener by method reference; the view
     * gives the context to leave from.
     */
    private static void logout(View view) {
        BaseApplication.getInstance().logout(view.getContext());
    }

    /**
     * Target of the extra subscriptions made in setUserVisibleHint; it handles users the same way
     * as onUserInfoReceived.
     */
    private void onUserInfoRefreshed(UserInfo userInfo) {
        currentUser = userInfo;
        if (userInfo != null) {
            updateUserViews(userInfo);
        }
    }

    private void refreshCompanyInfo() {
        updateCompanyViews();
    }

    /**
     * Redraws the company rows from the application's stored server info rather than from
     * companyViewModel.
     */
    private void updateCompanyViews() {
        // getString needs the fragment to be attached to a context, so the method returns early
        // when it is detached.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        companyCodeView.setText(getString(R.string.company_code_format, BaseApplication.getInstance().getCompanyCode()));
        CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
        // The name row is hidden when no info is stored or the name is empty; the code row is
        // always written.
        if (companyServerInfo != null && !TextUtils.isEmpty(companyServerInfo.companyName)) {
            companyNameView.setText(getString(R.string.company_name_format, companyServerInfo.companyName));
            companyNameView.setVisibility(View.VISIBLE);
        } else {
            companyNameView.setVisibility(View.GONE);
        }
    }

    private void restartApp() {
        // Uses the launch intent of this app's own package; with FLAG_ACTIVITY_CLEAR_TOP,
        // activities above an existing instance of the launch activity are closed.
        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getActivity().getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void updateUserViews(UserInfo userInfo) {
        // The placeholder shows while the avatar loads. The image is center-cropped and then
        // rounded with an 8 dp corner radius, converted to pixels for the current screen density.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_avatar)
                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(getContext(), 8)));
        // Glide.with(this) ties the load to the fragment's lifecycle.
        Glide.with(this).load(userInfo.portrait).apply(options).into(avatarView);
        displayNameView.setText(userInfo.displayName);
        accountNameView.setText(getString(R.string.account_format, userInfo.name));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this removal, the forever observer would keep holding the fragment and keep
        // updating views after they are gone.
        userViewModel.userInfoUpdateLiveData().removeObserver(userInfoUpdateLiveDataObserver);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without being attached to the container; the fragment manager
        // attaches it.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        bindClickListeners(view);
        initViewModels();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1 (dark) shows "on", 2 (light) shows "off"; any other value, including the default 0,
        // shows "follow system".
        int nightMode = SpUtils.getInt("night_mode", 0);
        if (nightMode == 1) {
            nightModeItem.setDesc(R.string.night_mode_on);
        } else if (nightMode == 2) {
            nightModeItem.setDesc(R.string.night_mode_off);
        } else {
            nightModeItem.setDesc(R.string.night_mode_follow_system);
        }
        // The description text and its color both follow what NotificationUtils reports for the
        // activity.
        if (NotificationUtils.isNotificationEnabled(getActivity())) {
            notifySettingItem.setDesc(getString(R.string.notify_enabled));
            notifySettingItem.setDescColor(getResources().getColor(R.color.notify_enabled_color));
        } else {
            notifySettingItem.setDesc(getString(R.string.notify_disabled));
            notifySettingItem.setDescColor(getResources().getColor(R.color.notify_disabled_color));
        }
        // With a pending upgrade, the row shows the server's red_dot flag and a new-version label
        // followed by version_name. Otherwise it clears the dot and shows the current version
        // text.
        AppUpgradeInfo info = getAvailableUpgrade();
        if (info != null) {
            upgradeItem.setRedDot(info.red_dot);
            upgradeItem.setDesc("有新版 " + info.version_name);
        } else {
            upgradeItem.setRedDot(false);
            upgradeItem.setDesc(getCurrentVersionText());
        }

        updateCompanyViews();

        if (this.isVisible()) {
            refreshCompanyInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible, this refreshes the user and the company rows and, if
        // supported, the push state.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Without a view (before it is created or after it is destroyed) there is no owner to
            // observe with; initViewModels loads the user when the view is created.
            if (userViewModel != null && getView() != null) {
                // Each call while visible observes a fresh user LiveData until the view is destroyed.
                userViewModel.getUserInfoLiveData(userViewModel.getUserId(), true).observe(getViewLifecycleOwner(), this::onUserInfoRefreshed);
            }

            // Calls updateCompanyViews, which returns early when the fragment is not attached.
            refreshCompanyInfo();

            // The push state is refreshed only when RomUtils.isPushSupported() returns true.
            if (RomUtils.isPushSupported()) {
                SdkManager.INSTANCE.refreshPushState();
            }
        }
    }

    void openAccountActivity() {
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        startActivity(intent);
    }

    void openFavoriteList() {
        Intent intent = new Intent(getActivity(), FavoriteListActivity.class);
        startActivity(intent);
    }

    void openFileRecords() {
        Intent intent = new Intent(getActivity(), FileRecordListActivity.class);
        startActivity(intent);
    }

    /**
     * Text for the upgrade row when no upgrade is pending: a fixed prefix followed by the app's
     * version name.
     */
    String getCurrentVersionText() {
        return "当前" + AppSettings.INSTANCE.getVersionName();
    }

    void openNotifySettings() {
        Intent intent = new Intent(getActivity(), MessageNotifySettingActivity.class);
        startActivity(intent);
    }

    // Opens the download page when the server config announces a newer version, otherwise tells the user it is up to date
    void checkAppUpdate() {
        AppConfigInfo configInfo = SdkManager.getAppConfig();
        AppUpgradeInfo upgradeInfo = null;
        boolean needUpdate = false;

        // An empty android_new_version, a JSON value that parses to null, an empty url or
        // isNeedUpgrade() being false all lead to the up-to-date toast.
        if (StringUtils.isNotEmpty(configInfo.android_new_version)) {
            upgradeInfo = JsonUtils.fromJson(configInfo.android_new_version, AppUpgradeInfo.class);
            if (upgradeInfo != null && StringUtils.isNotEmpty(upgradeInfo.url) && upgradeInfo.isNeedUpgrade()) {
                needUpdate = true;
            }
        }
        if (needUpdate) {
            Navigator.openUrl(getActivity(), upgradeInfo.url);
        } else {
            ToastUtils.INSTANCE.show(getActivity(), R.string.already_latest_version);
        }
    }

    void showLogoutDialog() {
        // Built with a title, a message and confirm and cancel labels from string resources.
        final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.logout_title), getString(R.string.logout_message),
                getString(R.string.confirm), getString(R.string.cancel));

        // Back press and outside touches are both turned off, so only the dialog's buttons close
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // On confirm, logout receives the clicked view and uses its context.
        dialog.setConfirmListener(MineFragment::logout);
        dialog.show();
    }

    void openSettings() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    void openUserInfo() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        intent.putExtra("userInfo", currentUser);
        // The company fields come from the stored server info, not from companyViewModel; empty
        // when none is stored.
        intent.putExtra("company_name", BaseApplication.getInstance().getCompanyName());
        intent.putExtra("company_code", BaseApplication.getInstance().getCompanyCode());
        startActivity(intent);
    }

    void showQrCode() {
        // When the view model returns no user, an error toast is shown and no QR screen opens.
        UserInfo userInfo = userViewModel.getUserInfo(userViewModel.getUserId(), false);
        if (userInfo != null) {
            // The QR content is the KitConstants user prefix followed by the user's uid.
            String url = KitConstants.getUserQrPrefix() + userInfo.uid;
            // The last argument passed to buildIntent is true, and the user's portrait is passed
            // along with the QR content.
            Intent intent = QRCodeActivity.buildIntent(getActivity(), "二维码", userInfo.portrait, url, userInfo, true);
            startActivity(intent);
        } else {
            ToastUtils.INSTANCE.showToast(getActivity(), "查询用户信息为空，请尝试重新登录。");
        }
    }

    void showWebHostDialog() {
        // Without stored company server info there is no web host to show, so no dialog opens.
        final CompanyServerInfo info = BaseApplication.getInstance().getCompanyServerInfo();

        if (info == null) {
            return;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .content("请使用电脑打开网页版\n" + info.webHost)
                .positiveText("复制网址")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        // Copies the same webHost that the dialog text shows, then closes the
                        // dialog.
                        ClipboardUtils.Companion.copyText(getContext(), info.webHost);
                        materialDialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        materialDialog.dismiss();
                    }
                });

        MaterialDialog dialog = builder.build();
        dialog.show();
    }

    void openThemeSelect() {
        Navigator.start(getActivity(), SelectThemeAct.class);
    }

    // Refreshes the config items from the server before checking for a new version
    void checkUpgrade() {
        // The red dot is cleared before any other check, so a tap clears it even when the method
        // returns early.
        upgradeItem.setRedDot(false);
        if (StringUtils.equalsIgnoreCase(ChannelReader.getChannel(), "google")) {
            return;
        }

        // When the cached config already announces an upgrade, its URL opens at once and no
        // request is made.
        AppUpgradeInfo info = getAvailableUpgrade();
        if (info != null) {
            Navigator.openUrl(getActivity(), info.url);
            return;
        }

        // An indeterminate progress dialog that cannot be cancelled while the request runs.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity())
                .content("检查新版本中...")
                .progress(true, 10)
                .cancelable(false)
                .show();
        RetrofitClient
                .getInstance()
                .create(ConfigService.class)
                .getConfigItems(ConfigRequest.create(SdkManager.getConfigKey()))
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResult<List<ConfigItemInfo>>>() {
                    @Override
                    public void onComplete() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure, the check still runs against the config already cached, so
                        // the user gets either the download page or the up-to-date toast.
                        checkAppUpdate();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(CommonResult<List<ConfigItemInfo>> listCommonResult) {
                        // Items are saved only when the result is non-null and isSuccess() is
                        // true; otherwise checkAppUpdate sees the previously cached config.
                        if (listCommonResult != null && listCommonResult.isSuccess()) {
                            AppConfigStore.saveConfigItems(listCommonResult.model);
                        }
                        checkAppUpdate();
                    }
                });
    }

    // Returns the pending upgrade, or null when there is none or the app comes from the "google" channel
    private AppUpgradeInfo getAvailableUpgrade() {
        // The channel comparison ignores case, so "Google" and "GOOGLE" also return null.
        String channel = ChannelReader.getChannel();
        if (StringUtils.equalsIgnoreCase(channel, "google")) {
            return null;
        }
        AppConfigInfo configInfo = SdkManager.getAppConfig();
        AppUpgradeInfo upgradeInfo = null;
        boolean needUpdate = false;

        // Applies the same conditions as checkAppUpdate: a non-empty android_new_version that
        // parses, a non-empty url, and isNeedUpgrade() true.
        if (StringUtils.isNotEmpty(configInfo.android_new_version)) {
            upgradeInfo = JsonUtils.fromJson(configInfo.android_new_version, AppUpgradeInfo.class);
            if (upgradeInfo != null && StringUtils.isNotEmpty(upgradeInfo.url) && upgradeInfo.isNeedUpgrade()) {
                needUpdate = true;
            }
        }
        if (needUpdate) {
            return upgradeInfo;
        } else {
            return null;
        }
    }

}
