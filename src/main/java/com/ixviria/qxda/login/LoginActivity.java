/*
 * Runs a login screen that takes a phone number and an SMS code. initView binds the widgets that
 * initListener and initData then use, so it must run before them. initData handles one-shot
 * account flags, fills in the saved number and zone, and refreshes company info. initListener
 * wires the buttons, the watchers that enable login only when both fields have text, and the
 * agreement links. doLogin checks the agreement, any required upgrade and the number length before
 * calling LoginManager; on success it saves credentials, starts the push, chat and IM services,
 * and opens the main screen. The static mobile and agreementChecked outlive any single instance of
 * the screen.
 */
package com.ixviria.qxda.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solnorio.android.common.LogUtils;
import com.solnorio.android.common.SpUtils;
import com.solnorio.android.retrofit.RequestBodyUtils;
import com.solnorio.android.retrofit.RxSchedulers;
import com.github.chat.model.UserStatusInfo;
import com.google.gson.reflect.TypeToken;
import com.prilara.im.app.AppSettings;
import com.prilara.im.app.Navigator;
import com.prilara.im.base.dialog.MessageDialog;
import com.prilara.im.base.util.ToastUtils;
import com.prilara.im.base.utilExt.TextSpanUtils;
import com.prilara.im.kit.ChatKit;
import com.prilara.im.kit.KitConfig;
import com.prilara.im.kit.KitConstants;
import com.prilara.im.kit.net.HttpCallback;
import com.prilara.im.kit.net.HttpHelper;
import com.prilara.im.kit.widget.SimpleTextWatcher;
import com.prilara.im.base.R;
import com.ixviria.qxda.api.retrofit.BaseObserver;
import com.ixviria.qxda.api.retrofit.RetrofitClient;
import com.prilara.im.kit.BaseActivity;
import com.ixviria.qxda.im.BaseApplication;
import com.ixviria.qxda.im.LoginManager;
import com.ixviria.qxda.im.ui.main.MainActivity;
import com.ixviria.qxda.im.ui.setting.DeleteAccountActivity;
import com.ixviria.qxda.model.AppUpgradeInfo;
import com.ixviria.qxda.model.CommonResult;
import com.ixviria.qxda.model.CompanyServerInfo;
import com.ixviria.qxda.model.LoginResult;
import com.ixviria.qxda.sdk.SdkManager;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.StringUtils;

import api.ApiUtils;
import app.constants.RequestCodes;
import json.JsonUtils;
import service.CompanyService;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    TextView telZoneView;
    TextView companyCodeView;
    TextView companyNameView;
    EditText mobileEdit;
    EditText codeEdit;
    Button loginButton;
    CheckBox agreementCheckBox;
    TextView agreementTextView;

    /**
     * Starts from the app's default zone, so initData falls back to the saved last-login zone only
     * when that default is empty.
     */
    public String telZoneCode = AppSettings.getDefaultTelZone();
    /**
     * Static: updated on every edit of the mobile field, restored into the field by initData, and
     * used by openDeleteAccount.
     */
    public static String mobile = "";
    /**
     * Static: restored into the checkbox by initView and kept in step with the stored preference
     * by onAgreementToggle.
     */
    public static boolean agreementChecked = false;

    private void checkUserStatus() {
        final CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
        // Runs only with a known company and a pending user id. Both callbacks clear the id, so
        // the check happens once per request.
        if(companyServerInfo != null && !StringUtils.isEmpty(AppSettings.statusCheckUserId)) {
            Map<String, String> params = new ArrayMap<>();
            params.put("userId", AppSettings.statusCheckUserId);
            HttpHelper.post(ApiUtils.getUserStatusUrl(companyServerInfo.appServerHost), params, new HttpCallback<String>() {
                @Override
                public void onFailure(int code, String msg) {
                    AppSettings.statusCheckUserId = "";
                }

                @Override
                public void onSuccess(String json) {
                    AppSettings.statusCheckUserId = "";
                    CommonResult<UserStatusInfo> result = JsonUtils.fromJson(json,
                            new TypeToken<CommonResult<UserStatusInfo>>() {}.getType());
                    // Status -1 shows the removed-account dialog and returns. Status 2 shows the
                    // disabled-account dialog. Any other status, a failed result or an unparsed
                    // body shows nothing.
                    if(result != null && result.isSuccess()
                            && result.model != null && result.model.status == -1) {
                        showAccountDialog(LoginActivity.this, getString(R.string.account_removed_tip, companyServerInfo.companyCode, companyServerInfo.companyName));
                        return;
                    }

                    if(result != null && result.isSuccess()
                            && result.model != null && result.model.status == 2) {
                        showAccountDialog(LoginActivity.this, getString(R.string.account_disabled_tip, companyServerInfo.companyCode, companyServerInfo.companyName));
                    }
                }
            });
        }
    }

    private void openSelectCompany(View v) {
        Bundle params = new Bundle();
        params.putBoolean("is_change_company", true);
        params.putBoolean("is_can_back_key", true);
        Navigator.startActivity(this, SelectCompanyAct.class, params);
    }

    private void onSmsLoginClick(View v) {
        goToSmsLogin();
    }

    private void onSmsLoginTipClick(View v) {
        showSmsLoginTip();
    }

    private void onAgreementToggle(View v) {
        // The whole row toggles the box, and the new state is computed from the old one before
        // setChecked. For example, an unchecked box makes agreementChecked true and then checks
        // the box, so the static flag, the checkbox and the stored preference agree.
        agreementChecked = !agreementCheckBox.isChecked();
        agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
        SpUtils.putBoolean("agree_privacy_policy_key", agreementChecked);
    }

    private void onLoginClick(View v) {
        doLogin();
    }

    private void onSmsTipConfirm(MaterialDialog dialog, DialogAction which) {
        // Replaces this screen with the SMS login screen and swaps the default transition for a
        // fade.
        startActivity(new Intent(LoginActivity.this, SMSLoginActivity.class));
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private static void onCompanyDialogConfirm(ConfirmDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void openDeleteAccount(Activity activity, View v) {
        Bundle params = new Bundle();
        // Joins the application's zone and the static mobile with one space; zone "+86" and mobile
        // "13800000000" give "+86 13800000000".
        params.putString("mobile_key",BaseApplication.getInstance().getTelZone() + " " + mobile);
        Navigator.startActivity(activity, DeleteAccountActivity.class, params);
    }

    private static void onDialogDismiss(MessageDialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initListener() {
        findViewById(R.id.select_company).setOnClickListener(this::openSelectCompany);

        // The zone view is routed to this activity's onClick, unlike the other views, which use
        // method references.
        telZoneView.setOnClickListener(this);

        findViewById(R.id.sms_login).setOnClickListener(this::onSmsLoginClick);
        findViewById(R.id.sms_login_tip).setOnClickListener(this::onSmsLoginTipClick);
        findViewById(R.id.agreement_layout).setOnClickListener(this::onAgreementToggle);
        findViewById(R.id.login_button).setOnClickListener(this::onLoginClick);

        // The two watchers mirror each other, so an edit to either field re-checks whether both
        // are filled.
        mobileEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                onMobileTextChanged(editable);
            }
        });
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                onCodeTextChanged(editable);
            }
        });

        String text = getString(R.string.login_agreement_text);
        String[] words = new String[]{getString(R.string.user_agreement), getString(R.string.privacy_policy)};
        final int linkColor = getResources().getColor(R.color.agreement_link);
        // Links are matched by comparing the clicked word with the localized strings; each opens a
        // URL taken from SdkManager's config. The Kotlin Unit result is returned as null.
        TextSpanUtils.setClickableWords(agreementTextView, linkColor, text, words, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String str) {
                if(TextUtils.equals(str, getString(R.string.user_agreement))) {
                    Navigator.openUrl(LoginActivity.this, SdkManager.getConfig().agreement_chuanshu);
                } else if(TextUtils.equals(str, getString(R.string.privacy_policy))) {
                    Navigator.openUrl(LoginActivity.this, SdkManager.getConfig().privacy_chuanshu);
                }
                return null;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // The removed-account tip takes precedence over the user-status check. This branch reads
        // the company info without a null check, so the info must be set whenever the flag is.
        if(AppSettings.showAccountRemovedTip) {
            showAccountDialog(this, getString(R.string.account_removed_tip, BaseApplication.getInstance().getCompanyServerInfo().companyCode,
                    BaseApplication.getInstance().getCompanyServerInfo().companyName));
        } else if(AppSettings.checkUserStatusOnLogin) {
            checkUserStatus();
        }

        // All three flags are reset here whichever branch ran, so each acts only once per entry
        // into the screen.
        AppSettings.showAccountRemovedTip = false;
        AppSettings.checkUserStatusOnLogin = false;
        AppSettings.pendingLoginFlag = false;

        CompanyServerInfo companyInfo = BaseApplication.getInstance().getCompanyServerInfo();
        if(companyInfo != null) {
            companyCodeView.setText(companyInfo.companyCode);
            companyNameView.setText(companyInfo.companyName);
        }

        String lastMobile = SpUtils.getString("last_login_mobile_key", "");
        String lastTelZone = SpUtils.getString("last_login_tel_zone_key", "");

        // A number typed earlier in this process, held in the static mobile, wins over the number
        // persisted by the last successful login.
        if(StringUtils.isNotEmpty(mobile)) {
            mobileEdit.setText(mobile);
        } else if(!TextUtils.isEmpty(lastMobile)) {
            mobileEdit.setText(lastMobile);
        }

        if(StringUtils.isNotEmpty(telZoneCode)) {
            telZoneView.setText(telZoneCode);
        } else if(!TextUtils.isEmpty(lastTelZone)) {
            telZoneView.setText(lastTelZone);
        }

        // Runs last, after the views already show the cached company, so the server reply can
        // overwrite the name.
        queryCompanyInfo();
    }

    @Override
    public void initView() {
        super.initView();

        telZoneView = findViewById(R.id.tel_zone);
        loginButton = findViewById(R.id.login_button);
        companyCodeView = findViewById(R.id.company_code);
        companyNameView = findViewById(R.id.company_name);
        mobileEdit = findViewById(R.id.mobile_edit);
        codeEdit = findViewById(R.id.code_edit);
        agreementCheckBox = findViewById(R.id.agreement_check);
        agreementTextView = findViewById(R.id.agreement_text);
        // Keeps the checkbox consistent with the static flag when the screen is recreated.
        agreementCheckBox.setChecked(agreementChecked);
    }

    void goToSmsLogin() {
        startActivity(new Intent(this, SMSLoginActivity.class));
        finish();
    }

    void onMobileTextChanged(Editable editable) {
        // Emptiness is tested on the raw text, so a field holding only spaces still enables the
        // button, while mobile stores the trimmed value.
        if(!TextUtils.isEmpty(codeEdit.getText()) && !TextUtils.isEmpty(editable)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }

        mobile = editable.toString().trim();
    }

    void onCodeTextChanged(Editable editable) {
        if(!TextUtils.isEmpty(mobileEdit.getText()) && !TextUtils.isEmpty(editable)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    public boolean checkAppUpgrade() {
        AppUpgradeInfo info = SdkManager.getUpgradeInfo();
        // Returns true only when an upgrade URL exists and the config marks the upgrade as
        // required; in that case the URL is opened and doLogin stops.
        if(info != null && StringUtils.isNotEmpty(info.url) && SdkManager.getConfig().isUpgradeRequired()) {
            showUpgradeDialog(info);
            return true;
        }

        return false;
    }

    void doLogin() {
        // Checks run in a fixed order: agreement, then upgrade, then number length. Each failure
        // returns before any loading indicator or request.
        if(!agreementCheckBox.isChecked()) {
            ToastUtils.INSTANCE.show(this, R.string.agreement_not_checked_tip);
            return;
        }

        if(checkAppUpgrade()) {
            return;
        }

        final String telZoneCode = telZoneView.getText().toString().trim();
        final String mobile = mobileEdit.getText().toString().trim();
        String smsCode = codeEdit.getText().toString().trim();

        int length = StringUtils.length(mobile);
        // Counts characters of the trimmed text: an empty field gives 0 and fails, and "138 0000
        // 0000" becomes 13 characters and fails.
        if(length != 11) {
            ToastUtils.INSTANCE.show(this, R.string.invalid_mobile_tip);
            return;
        }

        showLoading(R.string.logging_in);
        // The login id is the zone, one space, then the number, e.g. "+86 13800000000".
        LoginManager.getInstance().login(telZoneCode + " " + mobile, smsCode, new LoginManager.LoginCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                // Callbacks can arrive after the screen starts finishing, so neither callback
                // touches the UI in that case.
                if(isFinishing()) {
                    return;
                }

                hideLoading();
                // Error codes are classified by ApiUtils. A deleted account gets the dialog that
                // offers account deletion. A disabled account gets the plain dialog. Anything else
                // becomes a toast.
                if(ApiUtils.isDeleteAccountError(errorCode)) {
                    CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
                    showCompanyDialog(LoginActivity.this, getString(R.string.account_disabled_tip, companyServerInfo.companyCode, companyServerInfo.companyName));
                } else if(ApiUtils.isAccountDisabledError(errorCode)) {
                    CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
                    showAccountDialog(LoginActivity.this, getString(R.string.account_disabled_tip, companyServerInfo.companyCode, companyServerInfo.companyName));
                } else if(StringUtils.isNotEmpty(message)) {
                    ToastUtils.INSTANCE.showToast(LoginActivity.this, message);
                } else {
                    // Reached only when the message is empty, so the toast shows a fixed prefix
                    // and the error code.
                    ToastUtils.INSTANCE.showToast(LoginActivity.this, "登录失败" + ":" + errorCode + " " + message);
                }
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                if(isFinishing()) {
                    return;
                }

                hideLoading();

                // These values are read back by initData as the fallback number and zone on the
                // next visit.
                SpUtils.putString("last_login_tel_zone_key", telZoneCode);
                SpUtils.putString("last_login_mobile_key", mobile);

                BaseApplication.getInstance().onUserLogin();
                if (KitConfig.pushEnabled) {
                    BaseApplication.getInstance().initPush();
                }
                SdkManager.INSTANCE.reportEvent(BaseApplication.getInstance(), "login");
                ChatKit.INSTANCE.connect(loginResult.getUserId(), loginResult.getToken());
                BaseApplication.getInstance().startImService();
                // Stores the user id and token in the private "config" preferences for use outside
                // this screen.
                LoginActivity.this.getSharedPreferences("config", MODE_PRIVATE)
                        .edit()
                        .putString("id", loginResult.getUserId())
                        .putString("token", loginResult.getToken())
                        .apply();
                String tag = KitConstants.LOG_TAG;
                LogUtils.d(tag, "Starting MainActivity from LoginActivity");
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // CLEAR_TASK with NEW_TASK removes this screen and any earlier ones from the back
                // stack, so MainActivity becomes the task's root.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                LogUtils.d(tag, "LoginActivity finish()");
            }
        });
    }

    void showSmsLoginTip() {
        // Only the positive button has a handler, which moves to SMS login; the dialog can also be
        // cancelled.
        new MaterialDialog.Builder(this)
                .title("\u63d0\u793a")
                .content("\u4f7f\u7528\u77ed\u4fe1\u9a8c\u8bc1\u7801\u767b\u5f55\uff0c\u5c06\u4f1a\u4e3a\u60a8\u521b\u5efa\u8d26\u6237\uff0c\u8bf7\u4f7f\u7528\u77ed\u4fe1\u9a8c\u8bc1\u7801\u767b\u5f55")
                .cancelable(true)
                .positiveText("\u786e\u5b9a")
                .negativeText("\u53d6\u6d88")
                .onPositive(this::onSmsTipConfirm)
                .build()
                .show();
    }

    public static void showCompanyDialog(Activity activity, String msg) {
        // Static so it can be called with any activity; it does nothing if that activity is not
        // alive.
        if(!AppSettings.isActivityAlive(activity)) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity,
                activity.getString(R.string.dialog_title), msg,
                activity.getString(R.string.dialog_confirm),
                activity.getString(R.string.delete_account));
        // Can be closed only through its buttons. Confirm dismisses it, and the second button
        // opens account deletion with the stored number.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(v -> onCompanyDialogConfirm(dialog, v));
        dialog.setCancelListener(v -> openDeleteAccount(activity, v));
        dialog.show();
    }

    public static void showAccountDialog(Activity activity, String msg) {
        if(!AppSettings.isActivityAlive(activity)) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity,
                activity.getString(R.string.dialog_title), msg,
                activity.getString(R.string.dialog_confirm),
                activity.getString(R.string.cancel));
        // Can be closed only through the confirm button, which dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmListener(v -> onDialogDismiss(dialog, v));
        dialog.show();
    }

    private void queryCompanyInfo() {
        final CompanyServerInfo companyInfo = BaseApplication.getInstance().getCompanyServerInfo();
        // Skipped when there is no company or company code. The request runs on the IO scheduler
        // and its result is delivered on the main thread.
        if(companyInfo != null && !TextUtils.isEmpty(companyInfo.companyCode)) {
            Map<String, Object> params = new HashMap<String, Object>() {{
                put("companyCode", companyInfo.companyCode);
            }};
            RetrofitClient.getInstance().create(CompanyService.class)
                    .queryCompanyInfo(ApiUtils.getCompanyInfoUrl(SdkManager.getServerHost()), RequestBodyUtils.createBody(params))
                    .subscribeOn(Schedulers.io())
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new BaseObserver<CommonResult<CompanyServerInfo>>() {
                         @Override
                         public void onComplete() {
                              updateCompanyName();
                         }
                         @Override
                         public void onSuccess(CommonResult<CompanyServerInfo> result) {
                             // On success the server's model replaces the stored company info,
                             // with the local company code copied onto it, and the queried URL is
                             // saved. Failures are ignored, leaving the cached info in place.
                             if(result != null && result.isSuccess()) {
                                 CompanyServerInfo serverInfo = result.model;
                                 serverInfo.companyCode = companyInfo.companyCode;
                                 BaseApplication.getInstance().setCompanyServerInfo(serverInfo);
                                 SpUtils.putString("last_query_company_key", ApiUtils.getCompanyInfoUrl(SdkManager.getServerHost()));
                             }
                         }
                         @Override
                         public void onFailure(Throwable e) {
                         }
                    });
        }
    }

    private void updateCompanyName() {
        CompanyServerInfo companyInfo = BaseApplication.getInstance().getCompanyServerInfo();
        // Shows the formatted company name, or hides the view when there is no company or its name
        // is empty.
        if(companyInfo != null && !TextUtils.isEmpty(companyInfo.companyName)) {
            companyNameView.setText(getString(R.string.company_name_format, companyInfo.companyName));
            companyNameView.setVisibility(View.VISIBLE);
        } else {
            companyNameView.setVisibility(View.GONE);
        }
    }

    private void showUpgradeDialog(AppUpgradeInfo upgradeInfo) {
        // Opens the upgrade URL directly rather than showing a dialog; nothing happens when the
        // URL is empty.
        if(upgradeInfo != null && !StringUtils.isEmpty(upgradeInfo.url)) {
            Navigator.openUrl(this, upgradeInfo.url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 103 with RESULT_OK is handled. A non-empty zone updates both the view
        // and the field, and the view is what doLogin reads.
        if(requestCode == RequestCodes.REQUEST_CODE_103 && resultCode == RESULT_OK) {
            String telZoneCode = data.getStringExtra("tel_zone_code");
            if(StringUtils.isNotEmpty(telZoneCode)) {
                telZoneView.setText(telZoneCode);
                this.telZoneCode = telZoneCode;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
