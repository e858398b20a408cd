package com.ixviria.qxda.im.ui.setting;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen the login opens; it shows what it is handed.
 */
public class ResetPasswordActivity extends AppCompatActivity {
}
