/*
 * Fetches the text body of baseUrl plus apiUrl and hands it to a ResponseCallback, and is meant to
 * run on its own thread. Any failure, such as a timeout or an error status that makes
 * getInputStream throw, is logged and becomes an empty string. Either way the callback is called
 * exactly once.
 */
package app.billing;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 请求启动接口, 把响应内容交给回调; 失败时交出空字符串
 */
public class ApiRequestTask implements Runnable {
    public final String apiUrl;
    public final String baseUrl;
    public final ResponseCallback callback;

    public ApiRequestTask(String apiUrl, String baseUrl, ResponseCallback callback) {
        this.apiUrl = apiUrl;
        this.baseUrl = baseUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        String response = "";
        try {
            // The two parts are joined as they are, so apiUrl needs its leading slash, as
            // /api/game/start has.
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + apiUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                response = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.d("DMDZ", "request error:" + e);
        }
        callback.handleResponse(response);
    }
}
