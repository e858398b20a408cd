package com.ixviria.qxda.im.ui.setting;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen the Me tab opens; it shows what it is handed.
 */
public class AccountActivity extends AppCompatActivity {
}
