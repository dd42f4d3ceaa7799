/*
 * A WebViewClient that lets the WebView load every link itself and keeps the platform's default
 * SSL-error behavior; the activity argument is ignored. Both overloads of shouldOverrideUrlLoading
 * are covered: the String form used by older Android versions and the request form added in API
 * 24.
 */
package app.billing;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.GameInitSDK.DMDZComActivity;

/**
 * 游戏 Web View 客户端
 */
public class GameWebViewClient extends WebViewClient {
    /**
     * 构造函数，初始化游戏 Web View 客户端
     *
     * @param activity DMDZComActivity的实例
     */
    public GameWebViewClient(DMDZComActivity activity) {
    }

    /**
     * 不拦截URL加载，交由WebView处理
     *
     * @param webView WebView的实例
     * @param webResourceRequest WebResourceRequest的实例
     * @return 始终为false，表示由WebView自行加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false makes the WebView load the link in place instead of handing it to
        // another app.
        return false;
    }

    /**
     * 不拦截URL加载，交由WebView处理
     *
     * @param webView WebView的实例
     * @param url 要加载的URL
     * @return 始终为false，表示由WebView自行加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    /**
     * 处理SSL错误逻辑，交由WebView默认处理（取消加载）
     *
     * @param webView WebView的实例
     * @param sslErrorHandler SslErrorHandler的实例
     * @param sslError SslError的实例
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The default implementation cancels the load, so a page with a certificate error is not
        // shown.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }
}
