package com.solsaren.tennessee;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page in the "url" extra under the title in the "Name" extra. Links that the page
 * follows open here too, not in a browser.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Name"));

        // Built in code, so the activity needs no layout.
        WebView webView = new WebView(this);
        // JavaScript is enabled for whatever page the "url" extra names.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
