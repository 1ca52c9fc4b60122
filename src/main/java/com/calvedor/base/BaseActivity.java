/*
 * Activity base class whose onCreate only passes straight to the platform implementation.
 */
package com.calvedor.base;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
