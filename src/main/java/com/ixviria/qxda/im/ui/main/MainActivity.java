package com.ixviria.qxda.im.ui.main;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixviria.qixunda.im.R;

/**
 * The main screen, shown after login: it hosts the Me tab.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new MineFragment()).commit();
        }
    }
}
