/*
 * A WebChromeClient that copies each JavaScript console message from the page into the log under
 * the DMDZ tag. The activity argument is accepted but not kept.
 */
package app.billing;

import android.util.Log;
import android.webkit.WebChromeClient;

import com.unity3d.player.GameInitSDK.DMDZMainActH;

public class ConsoleChromeClient extends WebChromeClient {
    /**
     * 构造函数，创建新的ConsoleChromeClient实例
     *
     * @param activity DMDZMainActH的实例
     */
    public ConsoleChromeClient(DMDZMainActH activity) {
    }
    /**
     * 处理控制台消息
     *
     * @param consoleMessage 控制台消息
     * @param lineNumber 行号
     * @param sourceId 源码ID
     */
    @Override
    public void onConsoleMessage(String consoleMessage, int lineNumber, String sourceId) {
        // Runs the default handling first, then logs only the message text; the line number and
        // source are dropped.
        super.onConsoleMessage(consoleMessage, lineNumber, sourceId);
        Log.d("DMDZ", "onConsoleMessage:" + consoleMessage);
    }

}
