/*
 * Runs the SMS-code login screen: the user picks a company, enters a mobile number, requests a
 * code and logs in with it. initView binds the widgets, initListener wires clicks, text watchers
 * and the agreement links, and initData pre-fills the company and last mobile before refreshing
 * company details from the server. sendVerificationCode starts a 60-second countdown, and the
 * counting flag it drives is read by the mobile watcher. doLogin checks agreement, upgrade and
 * number length, calls LoginManager.loginBySms, stores the credentials, and hands off to
 * completeLogin, which connects ChatKit and opens MainActivity. The static LoginActivity.mobile
 * and agreementChecked carry state between the two login screens.
 */
package com.ixviria.qxda.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solnorio.android.common.LogUtils;
import com.solnorio.android.common.SpUtils;
import com.solnorio.android.retrofit.RequestBodyUtils;
import com.solnorio.android.retrofit.RxSchedulers;
import com.prilara.im.app.AppSettings;
import com.prilara.im.app.Navigator;
import com.prilara.im.base.dialog.MessageDialog;
import com.prilara.im.base.util.ToastUtils;
import com.prilara.im.base.utilExt.TextSpanUtils;
import com.prilara.im.kit.ChatKit;
import com.prilara.im.kit.KitConfig;
import com.prilara.im.kit.widget.SimpleTextWatcher;
import com.ixviria.qixunda.im.R;
import com.ixviria.qxda.api.retrofit.BaseObserver;
import com.ixviria.qxda.api.retrofit.RetrofitClient;
import com.prilara.im.kit.BaseActivity;
import com.ixviria.qxda.im.BaseApplication;
import com.ixviria.qxda.im.LoginManager;
import com.ixviria.qxda.im.ui.main.MainActivity;
import com.ixviria.qxda.im.ui.setting.ResetPasswordActivity;
import com.ixviria.qxda.im.widget.CountDownTextView;
import com.ixviria.qxda.model.AppUpgradeInfo;
import com.ixviria.qxda.model.CommonResult;
import com.ixviria.qxda.model.CompanyServerInfo;
import com.ixviria.qxda.model.LoginResult;
import com.ixviria.qxda.sdk.SdkManager;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.apache.commons.lang3.StringUtils;

import api.ApiUtils;
import app.constants.RequestCodes;
import service.CompanyService;

public class SMSLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set true on each nonzero tick and false in onFinish. It turns true at the first tick, not
     * inside startCountDown, so it stays false until the countdown view reports its first tick.
     */
    private boolean counting = false;
    private static final String TAG = "SMSLoginActivity";
    Button loginButton;
    TextView companyCodeText;  // 机构编号
    EditText mobileEdit;  // 手机号
    EditText codeEdit;  // 验证码
    TextView companyNameText;  // 机构名称

    /**
     * Also serves as the send-code button: it is bound to R.id.send_code, whose clicks go to
     * onSendCodeClick.
     */
    CountDownTextView countDownView;

    TextView agreementText;
    CheckBox agreeCheckBox;

    /**
     * Drives the resend countdown. While counting is true, onMobileTextChanged will not re-enable
     * the send button. onFinish clears the flag and restores the label.
     */
    private final CountDownTextView.Callback countDownCallback = new CountDownTextView.Callback() {
        @Override
        public void onFinish(CountDownTextView countDownTextView) {
            // Re-enabled without rechecking the mobile length; sendVerificationCode still rejects
            // anything that is not exactly 11 characters.
            countDownView.setEnabled(true);
            counting = false;
            countDownView.setText(R.string.get_code);
        }

        @Override
        public void onTick(CountDownTextView countDownTextView, long secondsLeft) {
            // A tick of 0 is skipped so the label never shows "0 s"; onFinish sets the final
            // text.
            if(secondsLeft == 0){
                return;
            }
            counting = true;
           countDownView.setText(secondsLeft + " s");

        }
    };

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sms_login;
    }


    @Override
    public void initView() {
        super.initView();

        loginButton = findViewById(R.id.login_button);
        companyCodeText = findViewById(R.id.company_code);

        companyNameText = findViewById(R.id.company_name);

        mobileEdit = findViewById(R.id.mobile_edit);
        codeEdit = findViewById(R.id.code_edit);
        agreeCheckBox = findViewById(R.id.agreement_check);

        agreementText = findViewById(R.id.agreement_text);
        countDownView = findViewById(R.id.send_code);
        // Seeded from the static flag shared with LoginActivity, so a choice made on the password
        // screen carries over here.
        agreeCheckBox.setChecked(LoginActivity.agreementChecked);

    }

    @Override
    public void initListener() {
        // 切换机构
        findViewById(R.id.switch_company).setOnClickListener(this::openCompanySelect);

        // 密码登录
        findViewById(R.id.password_login).setOnClickListener(this::onSwitchPasswordClick);

        // 登录
        findViewById(R.id.login_button).setOnClickListener(this::onLoginClick);

        // 获取验证码
        findViewById(R.id.send_code).setOnClickListener(this::onSendCodeClick);

        // countDownView and mobileEdit are assigned in initView, so initView must have run before
        // this method or these calls would throw a NullPointerException.
        countDownView.setCallback(countDownCallback);

        // 协议checked
        findViewById(R.id.agreement_layout).setOnClickListener(this::onAgreeToggleClick);

        mobileEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onMobileTextChanged(s);
            }
        });
        codeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onCodeTextChanged(s);
            }
        });

        String agreementKeyword = getString(R.string.user_agreement);
        String privacyKeyword = getString(R.string.privacy_policy);
        String[] keywords = {agreementKeyword,privacyKeyword};
        // Highlights the two keywords inside the agreement tip and calls back with the tapped
        // word; returning null is accepted where Kotlin expects Unit.
        TextSpanUtils.setClickableWords(agreementText,getResources().getColor(R.color.agreement_highlight), getString(R.string.agreement_tip), keywords, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                if(TextUtils.equals(s, agreementKeyword)){
                    // The URLs are read from the SdkManager config at tap time, not when the
                    // listener is built.
                    Navigator.openUrl(SMSLoginActivity.this,SdkManager.getConfig().agreement_chuanshu);
                }else if(TextUtils.equals(s, getString(R.string.privacy_policy))){
                    Navigator.openUrl(SMSLoginActivity.this,SdkManager.getConfig().privacy_chuanshu);
                }
                return null;
            }
        });
    }

    private void openCompanySelect(View v){
        Bundle bundle = new Bundle();
        // These two flags are passed to SelectCompanyAct to open it in change-company mode with
        // the back key allowed.
        bundle.putBoolean("is_change_company", true);
        bundle.putBoolean("is_can_back_key", true);
        Navigator.startActivity(SMSLoginActivity.this, SelectCompanyAct.class, bundle);
    }

    // 密码登录
    private void onSwitchPasswordClick(View v){
        switchToPasswordLogin();
    }

    private void onLoginClick(View v){
        doLogin();
    }

    // 获取验证码
    private void onSendCodeClick(View v){
        sendVerificationCode();
    }

    // 协议checked
    private void onAgreeToggleClick(View v){
        // The static flag is computed from the state before the flip, so both end equal: unchecked
        // gives false, the flag becomes true, then the box is set to true. The new value is
        // persisted under agree_privacy_policy_key.
        LoginActivity.agreementChecked = !agreeCheckBox.isChecked();
        agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
        SpUtils.putBoolean("agree_privacy_policy_key", LoginActivity.agreementChecked);
    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    @Override
    public void initData() {
        super.initData();

        // With no cached company info, both texts keep whatever the layout gives them.
        CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
        if (companyServerInfo != null) {
            companyCodeText.setText(companyServerInfo.companyCode);
            companyNameText.setText(companyServerInfo.companyName);
        }

        String lastMobile = SpUtils.getString("last_login_mobile_key", "");
        String lastTelZone = SpUtils.getString("last_login_tel_zone_key", "");
        // The in-memory number shared with LoginActivity wins over the last saved login number.
        if(StringUtils.isNotEmpty(LoginActivity.mobile)){
            mobileEdit.setText(LoginActivity.mobile);
        }else if(!TextUtils.isEmpty(lastMobile)){
            mobileEdit.setText(lastMobile);
        }
        // Enables sending only when both a saved mobile and a saved zone exist, even if the field
        // was filled from the in-memory number instead.
        if(!TextUtils.isEmpty(lastMobile) && !TextUtils.isEmpty(lastTelZone)){
            countDownView.setEnabled(true);
        }

        fetchCompanyInfo();
    }

    private void fetchCompanyInfo() {
        CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
        // Without a company code there is nothing to query, so the display keeps the values set in
        // initData.
        if (companyServerInfo == null || TextUtils.isEmpty(companyServerInfo.companyCode)) {
            return;
        }
        // The anonymous subclass only builds a one-entry body map: companyCode set to the cached
        // code.
        HashMap<String, Object> args = new HashMap<String, Object>() {
            {
                put("companyCode", companyServerInfo.companyCode);
            }
        };

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the observer can touch views directly.
        RetrofitClient.getInstance().create(CompanyService.class)
                .queryCompanyInfo(ApiUtils.getCompanyInfoUrl(SdkManager.getServerHost()), RequestBodyUtils.createBody(args))
                .subscribeOn(Schedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResult<CompanyServerInfo>>() {
                    // Failures are ignored, which leaves the cached company info unchanged.
                    @Override
                    public void onFailure(Throwable e) {
                    }

                    @Override
                    public void onSuccess(CommonResult<CompanyServerInfo> result) {
                        if (result != null && result.isSuccess()) {
                            CompanyServerInfo serverInfo = result.model;
                            // The returned model gets the locally selected code written into it,
                            // so the cache keeps the code the user chose whatever the response
                            // holds.
                            serverInfo.companyCode = companyServerInfo.companyCode;
                            BaseApplication.getInstance().setCompanyServerInfo(serverInfo);
                            // Records which company-info URL was last queried successfully.
                            SpUtils.putString("last_query_company_key", ApiUtils.getCompanyInfoUrl(SdkManager.getServerHost()));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Refreshes the name from whatever the cache now holds, whether or not the
                        // query updated it.
                        updateCompanyName();
                    }
                });
    }

    private void updateCompanyName() {
        CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
        if (companyServerInfo != null && !TextUtils.isEmpty(companyServerInfo.companyName)) {
            // The name is shown through the company_name_format template; with no name the view is
            // hidden entirely.
            companyNameText.setText(getString(R.string.company_name_format, companyServerInfo.companyName));
            companyNameText.setVisibility(View.VISIBLE);
        } else {
            companyNameText.setVisibility(View.GONE);
        }
    }

    private void completeLogin(LoginResult loginResult, String mobile){
        // The client is reset before connecting only when KitConfig asks for it.
        if (KitConfig.resetClientOnLogin) {
            BaseApplication.getInstance().resetClient();
        }
        // Connects the chat kit with the returned user id and token before MainActivity starts.
        ChatKit.INSTANCE.connect(loginResult.getUserId(), loginResult.getToken());
        BaseApplication.getInstance().onUserLogin();
        LogUtils.d(TAG, "Starting MainActivity from SMSLoginActivity");
        Intent intent = new Intent(SMSLoginActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK discards the existing task, including this screen, so back does
        // not return to login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        // A newly registered account also gets ResetPasswordActivity started on top of
        // MainActivity, with the reset code, a skip flag and the mobile number.
        if (loginResult.isRegister()) {
            SdkManager.INSTANCE.reportEvent(BaseApplication.getInstance(), "register");
            Intent registerIntent = new Intent(SMSLoginActivity.this, ResetPasswordActivity.class);
            registerIntent.putExtra("resetCode", loginResult.getResetCode());
            registerIntent.putExtra("isCanSkip", true);
            registerIntent.putExtra("mobileNumber", mobile);
            startActivity(registerIntent);
        }else {
            SdkManager.INSTANCE.reportEvent(BaseApplication.getInstance(), "login");
        }

        // Tells any caller waiting on a result that login succeeded.
        setResult(RESULT_OK);
        LogUtils.d(TAG, "SMSLoginActivity finish()");
    }

    private void startCountDown(){
        // 60-second countdown. The button stays disabled until onFinish enables it again.
        countDownView.startCountDown(60);
        countDownView.setEnabled(false);
    }

    private void openUpgradeUrl(AppUpgradeInfo upgradeInfo) {
        // Nothing opens when there is no info or the URL is empty.
        if (upgradeInfo != null && !StringUtils.isEmpty(upgradeInfo.url)) {
            Navigator.openUrl(this, upgradeInfo.url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCodes.REQUEST_CODE_103 && resultCode == RESULT_OK) {
            StringUtils.isNotEmpty(data.getStringExtra("tel_zone_code"));
        }
    }

    /**
     * 切换密码登录
     */
    void switchToPasswordLogin(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    void onCodeTextChanged(Editable editable){
        // Login is enabled once the code reaches 3 characters: "12" leaves the button as it was,
        // "123" enables it. Shortening the code never disables it here.
        if(editable.toString().length() > 2){
            loginButton.setEnabled(true);
        }
    }

    // 手机号 监听
    void onMobileTextChanged(Editable editable){
        String mobile = editable.toString().trim();

        // Five characters are enough to enable sending, but sending and login both require exactly
        // 11, so "13800" enables the button and a tap then shows invalid_mobile. While counting,
        // even a valid number falls into the else branch, so editing the number during the
        // countdown also disables login until the code field changes again.
        if(mobile.length() >= 5 && !counting){
            countDownView.setEnabled(true);
        }else{
            countDownView.setEnabled(false);
            loginButton.setEnabled(false);
        }

        // Stores the trimmed number in the static field that initData reads and that LoginActivity
        // shares.
        LoginActivity.mobile = mobile;
    }

    /**
     * Returns true only when upgrade info with a URL exists and the config marks the upgrade as
     * required; in that case it opens the URL, and doLogin stops.
     */
    public boolean checkAppUpgrade() {
        AppUpgradeInfo appUpgradeInfo = SdkManager.getUpgradeInfo();

        if (appUpgradeInfo == null) {
            return false;
        }

        if (StringUtils.isNotEmpty(appUpgradeInfo.url)) {
            if (SdkManager.getConfig().isUpgradeRequired()) {
                openUpgradeUrl(appUpgradeInfo);
                return true;
            }
        }

        return false;
    }

    void doLogin() {

        // Checks run in this order: agreement, required upgrade, then mobile length. The code text
        // itself is not checked here beyond what enabled the button.
        if(!agreeCheckBox.isChecked()){
            ToastUtils.INSTANCE.show(this, R.string.please_agree_terms);
            return;
        }

        if(checkAppUpgrade()){
            return;
        }

        final String telZone = AppSettings.getTelZoneCode();
        final String mobile = mobileEdit.getText().toString().trim();
        final String smsCode = codeEdit.getText().toString().trim();

        // StringUtils.length returns 0 for null; the number must be exactly 11 characters,
        // whatever the zone.
        if (StringUtils.length(mobile) != 11) {
            ToastUtils.INSTANCE.show(this, R.string.invalid_mobile);
            return;
        }

        // Disabled against double submission. Only onFailure enables it again, because success
        // navigates away.
        loginButton.setEnabled(false);

        showLoading(R.string.logging_in);


        // The full number is the zone code followed directly by the 11-digit mobile, with no
        // separator.
        LoginManager.getInstance().loginBySms(telZone + mobile, smsCode, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Callbacks that arrive after the activity has begun finishing are dropped so they
                // do not touch its views or dialogs.
                if (isFinishing()) {
                    return;
                }

                hideLoading();

                // Saved so that initData can pre-fill the number and enable sending on the next
                // visit.
                SpUtils.putString("last_login_tel_zone_key", telZone);
                SpUtils.putString("last_login_mobile_key", mobile);

                BaseApplication.getInstance().refreshUserData();

                SdkManager.INSTANCE.reportEvent(BaseApplication.getInstance(), "login");

                // The user id and token also go into the private "config" preferences.
                getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("id", loginResult.getUserId()).putString("token", loginResult.getToken()).apply();

                // For a recently deleted account, a non-cancelable dialog naming the company is
                // shown, and login continues only through its confirm button.
                if (loginResult.isRecentlyDeleted()) {// 账号已经注销
                    final CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();

                    MessageDialog messageDialog = new MessageDialog(
                            SMSLoginActivity.this,
                            getString(R.string.account_deleted_title),
                            getString(R.string.account_deleted_message, companyServerInfo.companyCode, companyServerInfo.companyName),
                            getString(R.string.account_deleted_cancel),
                            getString(R.string.account_deleted_confirm)
                    );

                    messageDialog.setCancelable(false);
                    messageDialog.setCanceledOnTouchOutside(false);
                    messageDialog.setConfirmListener(v -> {
                        messageDialog.dismiss();
                        completeLogin(loginResult, mobile);
                    });
                    messageDialog.show();
                } else {
                    completeLogin(loginResult, mobile);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                hideLoading();

                // Disabled and expired companies both show the same company_error_tip dialog with
                // the cached code and name.
                if(ApiUtils.isCompanyDisabled(errorCode)){
                    CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
                    String s = getString(R.string.company_error_tip, companyServerInfo.companyCode,companyServerInfo.companyName);
                    LoginActivity.showCompanyDialog(SMSLoginActivity.this,s);
                }else if(ApiUtils.isCompanyExpired(errorCode)){
                    CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
                    String s = getString(R.string.company_error_tip, companyServerInfo.companyCode,companyServerInfo.companyName);
                    LoginActivity.showCompanyDialog(SMSLoginActivity.this,s);
                }else if(StringUtils.isNotEmpty(message)){
                    ToastUtils.INSTANCE.showToast(SMSLoginActivity.this,message);
                }else{
                    // Fallback used when the message is empty; the toast then shows mainly the
                    // error code.
                    ToastUtils.INSTANCE.showToast(SMSLoginActivity.this,"登录失败:" + errorCode + " "+ message);
                }

                // Re-enabled on every failure path so the user can retry.
                loginButton.setEnabled(true);
            }
        });

    }

    void sendVerificationCode() {
        final String telZone = AppSettings.getTelZoneCode();
        final String mobile = mobileEdit.getText().toString().trim();
        if (StringUtils.length(mobile) != 11) {
            ToastUtils.INSTANCE.show(this, R.string.invalid_mobile);
            return;
        }
        // The loading indicator shows empty text while the request is in flight.
        showLoadingText("");
        LoginManager.getInstance().sendSmsCode(telZone + mobile, new LoginManager.SendCodeCallback() {
            @Override
            public void onSuccess() {
                // The countdown starts only after the server confirms the send; on failure the
                // button keeps its current state.
                startCountDown();
                hideLoading();

                ToastUtils.INSTANCE.show(SMSLoginActivity.this, R.string.code_sent);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                hideLoading();
                if(ApiUtils.isCompanyDisabled(errorCode)){
                    CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
                    String s = getString(R.string.company_error_tip, companyServerInfo.companyCode,companyServerInfo.companyName);
                    LoginActivity.showCompanyDialog(SMSLoginActivity.this,s);
                }else if(ApiUtils.isCompanyExpired(errorCode)){
                    CompanyServerInfo companyServerInfo = BaseApplication.getInstance().getCompanyServerInfo();
                    String s = getString(R.string.company_error_tip, companyServerInfo.companyCode,companyServerInfo.companyName);
                    LoginActivity.showCompanyDialog(SMSLoginActivity.this,s);
                }else{
                    // Other errors show the server message inside the send_code_failed template.
                    ToastUtils.INSTANCE.showToast(SMSLoginActivity.this,getString(R.string.send_code_failed, message));
                }
            }
        });
    }
}
