package es.telvaro.gazzanet.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;

import es.telvaro.gazzanet.R;

/** Shows the web page of the "current_selected_item" MenuItem, titled with its name. */
public class GazzanetWebViewActivity extends MenuItemActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mMenuItem == null) {
            finish();
            return;
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mMenuItem.getName());

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mMenuItem.getUrl());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }
}
