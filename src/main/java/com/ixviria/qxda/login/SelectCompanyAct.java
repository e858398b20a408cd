/*
 * Lets the user enter a company code and checks it with the back end before login. On creation it
 * registers two observers on the view model and then asks it for the common servers. When the
 * servers arrive they replace the default held in commonServerInfo and start a config fetch. The
 * confirm button sends the trimmed code together with the current common servers. A valid company
 * result opens LoginActivity and closes this screen; anything else shows a toast.
 */
package com.ixviria.qxda.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ixviria.qixunda.im.R;
import com.ixviria.qxda.im.BaseApplication;
import com.ixviria.qxda.model.AppCommonServerInfo;
import com.ixviria.qxda.model.CompanyServerInfo;

/**
 * Choosing the company: the code the user types is looked up on the common servers; a valid
 * company is saved and the login follows.
 */
public class SelectCompanyAct extends AppCompatActivity {
    private IMCompanyInfoViewModel viewModel;
    /**
     * Starts as an empty instance with no server list, so a confirm tapped before the common
     * servers arrive queries with that.
     */
    private AppCommonServerInfo commonServerInfo = new AppCommonServerInfo();
    private EditText companyCodeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);
        if (getSupportActionBar() != null) {
            // The up arrow appears only when the launching intent sets is_can_back_key;
            // onSupportNavigateUp then just finishes.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("is_can_back_key", false));
        }
        companyCodeEdit = findViewById(R.id.company_code_edit);
        findViewById(R.id.company_confirm).setOnClickListener(v -> queryCompany());

        viewModel = new ViewModelProvider(this).get(IMCompanyInfoViewModel.class);
        viewModel.getCommonServerLiveData().observe(this, info -> {
            // A null result is ignored, keeping the previous server info.
            if (info != null) {
                commonServerInfo = info;
                viewModel.getAppConfigItem(info);
            }
        });
        viewModel.getCompanyServerLiveData().observe(this, this::onCompanyInfo);
        viewModel.getCommonServer(this);
    }

    private void queryCompany() {
        String code = companyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, R.string.company_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        viewModel.getCompanyInfo(commonServerInfo, code);
    }

    private void onCompanyInfo(CompanyServerInfo info) {
        if (info == null || !info.isValid()) {
            Toast.makeText(this, R.string.company_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the user went up or on to login, clearing the
        // application's showing flag.
        BaseApplication.getInstance().setSelectCompanyShowing(false);
    }
}
