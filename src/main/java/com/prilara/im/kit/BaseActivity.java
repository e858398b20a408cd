/*
 * Subclasses supply getLayoutId and override the empty hooks; onCreate calls the hooks after
 * super.onCreate and setContentView, so the views exist when initView runs. A single StatusDialog
 * field backs loading: showLoadingText reuses it while it is showing and only updates the message,
 * and hideLoading dismisses and clears it.
 */
package com.prilara.im.kit;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.prilara.im.base.R;
import com.prilara.im.base.dialog.StatusDialog;
import com.prilara.im.base.utils.StatusBarUtils;

/**
 * Base of the kit's and the app's simple screens: sets the content view, then runs initView,
 * initListener and initData in that order; shows and hides a loading dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private StatusDialog loadingDialog;

    protected abstract int getLayoutId();

    protected boolean isSlidingEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform's isImmersive() decides whether the white status bar is applied.
        if (isImmersive()) {
            StatusBarUtils.INSTANCE.setStatusBar(this);
        }
        setContentView(getLayoutId());
        initView();
        initListener();
        initData();
    }

    public void initView() {
    }

    protected void initListener() {
    }

    public void initData() {
    }

    public void showLoading(@StringRes int messageRes) {
        showLoadingText(getString(messageRes));
    }

    public void showLoadingText(String message) {
        // A dialog is created only when none is showing, so repeated calls update one dialog
        // instead of stacking new ones.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new StatusDialog();
            loadingDialog.show(this);
        }
        loadingDialog.setStatus(0, R.drawable.default_icon, R.color.default_color, message,
                R.integer.default_value, true);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
