/*
 * Hands a completed purchase to the page by calling getGoogleReceipt in the bridge's WebView with
 * the platform order number and the purchase's original JSON. It touches the WebView, so it is
 * meant to run on the UI thread.
 */
package app.billing;

import android.util.Log;

import app.strings.StringHelper;

import com.unity3d.player.GameInitSDK.DMDZJSActivty;

/**
 * 代表Google Pay成功任务
 * 处理Google支付成功后的相关操作
 */
public class GooglePaySuccessTask implements Runnable {
    /**
     * 订单号
     */
    public final String orderNumber;
    /**
     * 原始的JSON数据
     */
    public final String originalJson;
    /**
     * DMDZJSActivty的实例对象
     */
    public final DMDZJSActivty bridge;

    /**
     * 构造函数，初始化GooglePaySuccessTask实例对象
     *
     * @param bridge DMDZJSActivty的实例对象
     * @param orderNumber 订单号
     * @param originalJson 原始的JSON数据
     */
    public GooglePaySuccessTask(DMDZJSActivty bridge, String orderNumber, String originalJson) {
        this.bridge = bridge;
        this.orderNumber = orderNumber;
        this.originalJson = originalJson;
    }

    /**
     * 运行Google Pay成功任务
     * 该方法用于在Google支付成功后执行相关操作
     * 包括构造JSON数据并在WebView中调用JS函数
     */
    @Override
    public void run() {
        Log.d("DMDZ", "pay succ......");
        // original_json goes in without quotes, so the page receives it as an object, not a
        // string. For example, order A1 with {"orderId":"x"} gives
        // getGoogleReceipt({'pt_order_num':'A1','original_json':{"orderId":"x"}}).
        String jsonCon = StringHelper.concat3("getGoogleReceipt(", "{'pt_order_num':'" + orderNumber + "','original_json':" + originalJson + "}", ")");
        Log.d("DMDZ", "jsonCon:" + jsonCon);
        // The "javascript:" prefix runs the call in the current page instead of navigating away.
        bridge.webView.loadUrl(new StringBuilder()
                .append("javascript:")
                .append(jsonCon).toString());
        Log.d("DMDZ", "pay succ (内)线程ID:onSucc " + Thread.currentThread().getId());
    }
}
