/*
 * Hosts a full-screen web page whose address comes from the launching intent's "url" extra, under
 * a title bar showing the app name and a close button that finishes the activity. onCreate
 * inflates the layout and pushes the activity onto the shared ActivityStack, which the bridge's
 * sdkBack later walks. It then configures the WebView and attaches the game chrome and view
 * clients. It exposes a DMDZJSActivty bridge to page script as "mjjssdk", loads the page and hides
 * the system bars.
 */
package com.unity3d.player.GameInitSDK;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.billing.ActivityStack;
import app.billing.GameChromeClient;
import app.billing.GameWebViewClient;

import com.unity3d.player.R;

public class DMDZComActivity extends DMDZNormalActivity{
    public WebView webView;
    public TextView titleView;
    public ImageView closeButton;
    //代码里加载到web页面上的链接
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zmbact_pay);
        // Every instance is pushed here, and sdkBack in the bridge finishes all stacked instances
        // of this class.
        ActivityStack.activityStack.push(this);

        // 关闭按钮
        closeButton = findViewById(R.id.imgClosePay);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 显示title
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(getResources().getString(R.string.app_name));
        // 获取传递过来的url
        url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webView);
        WebSettings webSetttings = webView.getSettings();

//开启js与android
        webSetttings.setJavaScriptEnabled(true);
        // 允许JavaScript打开弹窗
        webSetttings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 允许WebView访问文件
        webSetttings.setAllowFileAccess(true);
        // 支持缩放
        webSetttings.setSupportZoom(true);
        // 允许WebView使用内置的缩放机制
        webSetttings.setBuiltInZoomControls(true);
        // 使用宽视口
        webSetttings.setUseWideViewPort(true);
        // 开启多窗口模式
        webSetttings.setSupportMultipleWindows(true);
        //是否开启本地DOM储存  鉴于它的设计初衷，启用它吧，要不然有些东西会无法加载  默认是false
        webSetttings.setDomStorageEnabled(true);
        // 支持地理定位
        webSetttings.setGeolocationEnabled(true);
        webSetttings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing cached content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//使缓存失效

        webView.setWebChromeClient(new GameChromeClient(this));
        webView.setWebViewClient(new GameWebViewClient(this));


        // Registered before loadUrl so script sees mjjssdk from the first load; constructing the
        // bridge may also relaunch a saved order, starting the wallet activity right away.
        webView.addJavascriptInterface(new DMDZJSActivty(this, webView, null), "mjjssdk");

        System.out.println(url);

        webView.loadUrl(url);

        hideSystemUi();
    }
}
