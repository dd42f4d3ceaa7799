/*
 * Shows an H5 game in a WebView. It reads the url and ori extras from the starting Intent and sets
 * the orientation from ori. It then loads the url with JavaScript, DOM storage and a mjjssdk
 * bridge enabled, and hides the system UI.
 */
package com.unity3d.player.GameInitSDK;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.billing.ConsoleChromeClient;

/**
 * H5游戏界面
 */
public class DMDZMainActH extends DMDZNormalActivity {
    public WebView webView;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        // 屏幕方向: "1" 横屏, 其他竖屏
        if ("1".equals(getIntent().getStringExtra("ori"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView = new WebView(this);
        setContentView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new ConsoleChromeClient(this));
        webView.setWebViewClient(new WebViewClient());
        // The bridge is added before loadUrl because an interface takes effect only on the next
        // page load. The bridge gets this activity, the WebView and the url.
        webView.addJavascriptInterface(new DMDZJSActivty(this, webView, url), "mjjssdk");
        webView.loadUrl(url);

        hideSystemUi();
    }
}
