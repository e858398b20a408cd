package com.ixviria.qxda.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen this app opens; it shows what it is handed.
 */
public class CompanyInfoAct extends AppCompatActivity {
}
