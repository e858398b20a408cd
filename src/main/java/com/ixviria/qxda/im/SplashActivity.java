package com.ixviria.qxda.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixviria.qxda.im.ui.main.MainActivity;
import com.ixviria.qxda.login.LoginActivity;
import com.ixviria.qxda.model.CompanyServerInfo;

/**
 * The launcher: without a company the user chooses one, without a stored login the user logs in,
 * else the main screen opens.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication app = BaseApplication.getInstance();
        CompanyServerInfo company = app.getCompanyServerInfo();
        if (company == null || !company.isValid()) {
            app.selectCompany(this);
        } else if (TextUtils.isEmpty(getSharedPreferences("config", MODE_PRIVATE).getString("token", null))) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
