/*
 * Fills its container with the profile fragment the first time it is created. After a
 * configuration change, the fragment manager restores the fragment already added.
 */
package com.prilara.im.kit.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prilara.im.kit.R;

import cn.wildfirechat.model.UserInfo;

/**
 * A user's profile: hosts UserProfileFragment for the user it is handed ("userInfo",
 * "company_name", "company_code").
 */
public class UserInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adding only on a fresh start keeps a recreated activity from stacking a second profile
        // fragment over the restored one.
        if (savedInstanceState == null) {
            // A missing extra is null and is passed to the fragment as is.
            UserInfo userInfo = getIntent().getParcelableExtra("userInfo");
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, UserProfileFragment.newInstance(userInfo,
                    null, getIntent().getStringExtra("company_name"), getIntent().getStringExtra("company_code"), false)).commit();
        }
    }
}
