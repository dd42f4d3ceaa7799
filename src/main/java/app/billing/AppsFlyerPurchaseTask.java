/*
 * Reports a finished purchase to the page in the bridge's WebView by calling its afReport
 * JavaScript function with the game ID, device ID, AppsFlyer ID and total fee. It touches the
 * WebView, so it is meant to run on the UI thread.
 */
package app.billing;

import android.util.Log;

import app.billing.order.OrderInfo;
import app.strings.StringHelper;

import com.unity3d.player.GameInitSDK.DMDZJSActivty;

/**
 * 代表AppsFlyer购买任务
 */
public class AppsFlyerPurchaseTask implements Runnable {
    /**
     * 总费用
     */
    public final String totalFee;
    /**
     * DMDZJSActivty的实例
     */
    public final DMDZJSActivty bridge;

    /**
     * 构造函数
     *
     * @param bridge DMDZJSActivty的实例
     * @param totalFee 总费用
     */
    public AppsFlyerPurchaseTask(DMDZJSActivty bridge, String totalFee) {
        this.bridge = bridge;
        this.totalFee = totalFee;
    }

    /**
     * 运行方法
     * 用于执行AppsFlyer购买任务
     */
    @Override
    public void run() {
        Log.d("DMDZ", "pay succ......");
        // Values are pasted into the script as raw text. game_id is wrapped in single quotes,
        // while device, af_id and total_fee go in without quotes. For example, a fee of 9.99 gives
        // 'res':{'total_fee':9.99}.
        String jsonCon = StringHelper.concat3("afReport(", "'af_purchase',{'game_id':'" + OrderInfo.getInstance().gameId + "','device':" + DeviceIdStore.getInstance().deviceId + ",'af_id':" + bridge.getAFID() + ",'res':{'total_fee':" + totalFee + "}}", ")");
        Log.d("DMDZ", "jsonCon:" + jsonCon);
        // The "javascript:" prefix makes loadUrl run the text in the current page instead of
        // navigating away.
        bridge.webView.loadUrl(new StringBuilder()
                .append("javascript:")
                .append(jsonCon).toString());
        Log.d("DMDZ", "pay succ (内)线程ID:onSucc " + Thread.currentThread().getId());
    }
}
