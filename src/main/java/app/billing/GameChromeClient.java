package app.billing;

import android.webkit.WebChromeClient;

import com.unity3d.player.GameInitSDK.DMDZComActivity;

/**
 * 游戏 Web Chrome 客户端
 */
public class GameChromeClient extends WebChromeClient {
    /**
     * 构造函数，初始化Game Web Chrome Client对象
     *
     * @param activity DMDZComActivity的实例
     */
    public GameChromeClient(DMDZComActivity activity) {
    }
}
