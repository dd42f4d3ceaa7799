/*
 * Tells the page in the bridge's WebView that a Google Play payment failed by calling
 * googlePayFail, then shows the error in a toast. It touches the WebView and a Toast, so it is
 * meant to run on the UI thread.
 */
package app.billing;

import android.util.Log;
import android.widget.Toast;

import app.strings.StringHelper;

import com.unity3d.player.GameInitSDK.DMDZJSActivty;

/**
 * 代表Google Pay失败任务
 * 用于处理Google Pay支付失败的相关逻辑
 */
public class GooglePayFailTask implements Runnable {
    /**
     * 错误信息
     */
    public final String errorMessage;
    /**
     * DMDZJSActivty实例
     */
    public final DMDZJSActivty bridge;

    /**
     * 创建一个新的GooglePayFailTask实例
     *
     * @param bridge DMDZJSActivty的引用，用于加载Web页面
     * @param errorMessage 错误信息，用于显示失败原因
     */
    public GooglePayFailTask(DMDZJSActivty bridge, String errorMessage) {
        this.bridge = bridge;
        this.errorMessage = errorMessage;
    }

    /**
     * 运行逻辑，处理支付失败的情况
     */
    @Override
    public void run() {
        Log.d("DMDZ", StringHelper.newStringBuilder("购买失败：").append(errorMessage).toString());
        Log.d("DMDZ", "(内)线程ID: " + Thread.currentThread().getId());
        // The payload is fixed, with type "1" and content "fail". The actual error text reaches
        // only the log and the toast.
        String jsonCon = "googlePayFail({\"type\":\"1\",\"content\":\"fail\"})";
        Log.d("DMDZ", "jsonCon:" + jsonCon);
        bridge.webView.loadUrl(new StringBuilder()
                .append("javascript:")
                .append(jsonCon).toString());

        // bridge.activity serves as the Toast context, so it must still be valid when this task
        // runs.
        Toast.makeText(bridge.activity, errorMessage, Toast.LENGTH_LONG).show();
    }
}
