package com.prilara.im.kit.user;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the kit; it shows what it is handed.
 */
public class ChangeMyNameActivity extends AppCompatActivity {
}
