/*
 * Common base activity that gives every screen a short toast through Utility.showToast.
 */
package appy.feez.statusdownloader;

import android.support.v7.app.AppCompatActivity;

import appy.feez.utility.Utility;

/**
 * Base of the app's AppCompat screens.
 */
public class Appyfeez_BaseActivity extends AppCompatActivity {

    public void showToast(String message) {
        Utility.showToast(this, message);
    }
}
