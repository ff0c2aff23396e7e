package com.alnora.xszwy;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the AppCompat screens (own Toolbar, support fragments).
 */
public class BaseAppCompatActivity extends AppCompatActivity {
}
