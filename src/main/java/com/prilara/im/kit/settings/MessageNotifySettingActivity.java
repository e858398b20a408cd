package com.prilara.im.kit.settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the kit; it shows what it is handed.
 */
public class MessageNotifySettingActivity extends AppCompatActivity {
}
