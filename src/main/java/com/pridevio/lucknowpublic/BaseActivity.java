/*
 * Every screen inherits an ApiConfig bound to itself and a "Please wait..." dialog that is created
 * in onCreate, so a subclass must call super.onCreate before it uses loader.
 */
package com.pridevio.lucknowpublic;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Parent of the app's screens: the school server's address and a loader dialog.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Built in a field initializer, before the activity is attached, so getBaseUrl must not be
     * called until onCreate has begun.
     */
    protected final ApiConfig apiConfig = new ApiConfig(this);
    protected ProgressDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loader = new ProgressDialog(this);
        loader.setMessage("Please wait...");
    }
}
