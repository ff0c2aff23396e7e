package com.alnora.xszwy;

import android.app.Activity;

/**
 * Common parent of the plain (non-AppCompat) screens.
 */
public class BaseActivity extends Activity {
}
