/*
 * Shows a WebView as the whole screen, titled from the linktitle extra and loading the link extra
 * with JavaScript turned on.
 */
package com.pridevio.lucknowpublic.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridevio.lucknowpublic.BaseActivity;

/**
 * A page in the app: the extra {@code linktitle} is its title, {@code link} its address.
 */
public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("linktitle"));
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation inside this WebView rather than handing the links
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
