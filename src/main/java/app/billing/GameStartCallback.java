/*
 * Handles the server's start-up reply. An empty reply waits briefly and repeats the request
 * through ApiRequestTask with a fresh callback; anything else is parsed as JSON and evaluated on a
 * new thread. A reply with a non-empty url and gp_status 0 marks the game as started, appends
 * device, version and language parameters to the url, and opens DMDZMainActH with it and the
 * screen type. Any other reply just makes the Unity player view visible on the UI thread.
 */
package app.billing;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.unity3d.player.GameInitSDK.DMDZMainActH;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Locale;
import java.util.Map;

/**
 * 游戏开始回调
 */
public final class GameStartCallback implements ResponseCallback {
    /**
     * 应用程序活动
     */
    public final UnityPlayerActivity activity;
    /**
     * 游戏播放器
     */
    public final UnityPlayer player;
    /**
     * AppsFlyer ID
     */
    public final String appsFlyerId;
    /**
     * 基础 URL
     */
    public final String baseUrl;

    /**
     * 初始化一个新的 GameStartCallback 实例
     *
     * @param activity 应用程序活动，UnityPlayerActivity 类型
     * @param player 游戏播放器，UnityPlayer 类型
     * @param appsFlyerId AppsFlyer ID，String 类型
     * @param baseUrl 基础 URL，String 类型
     */
    public GameStartCallback(UnityPlayerActivity activity, UnityPlayer player, String appsFlyerId, String baseUrl) {
        this.activity = activity;
        this.player = player;
        this.appsFlyerId = appsFlyerId;
        this.baseUrl = baseUrl;
    }

    /**
     * 处理响应；为空时稍后重新发起请求
     *
     * @param response 响应字符串，String 类型
     */
    @Override
    public void handleResponse(String response) {
        Log.d("DMDZ", "response:" + response);

        // response must not be null. An empty string means "retry", not "parse".
        if (response.length() > 0) {
            // 解析 JSON 字符串得到 map
            Gson gson = new Gson();
            // 解析 JSON 字符串为 Map
            Map map = gson.fromJson(response, Map.class);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // map is null when the body is the JSON literal null. In that case only the
                    // map is logged and the player view is left as it is.
                    if (map != null) {
                        // 检查 url 是否为空，若为空则设置为默认值
                        String path = map.get("url") == null ? "" : map.get("url").toString();
                        // 解析 gp_status
                        Double status = Double.parseDouble(map.get("gp_status").toString());

                        Log.d("DMDZ", "path:" + path);
                        // 检查 url 和 gp_status 是否符合条件
                        if (!path.isEmpty() && status == 0.0) {
                            activity.setStartGame(true);
                            Log.d("DMDZ", "code :" + map.get("code").toString());
                            // The code and screenType keys must be present on this path; calling
                            // toString on a missing key throws.
                            String mScreenType = map.get("screenType").toString();
                            // 创建一个新的 Intent 对象，用于启动 DMDZMainActH 活动
                            Intent intent = new Intent(activity, DMDZMainActH.class).setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            );
                            // 创建一个新的 Bundle，用于存储额外的数据
                            Bundle bundle = new Bundle();
                            Log.d("DMDZ", "path :" + path);

                            // 获取设备ID
                            String deviceId = DeviceIdStore.getInstance().deviceId;
                            // 获取系统版本
                            String systemVersion = Build.VERSION.RELEASE;

                            // 获取应用版本号
                            String versionName = null;
                            // The lookup runs under the UnconsumedOrders class lock. versionName
                            // stays null if it fails and then appears as "null" in the URL.
                            synchronized (UnconsumedOrders.class) {
                                try {
                                    versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // 获取系统语言
                            String systemLanguage = "en_US";
                            try {
                                Locale l;
                                // LocaleList exists from API 24 (N); earlier versions use the
                                // default Locale. The first list entry is the user's top language.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    l = Locale.getDefault();
                                } else {
                                    l = LocaleList.getDefault().get(0);
                                }

                                String lang = l.getLanguage();
                                // Only en, zh and ko are mapped; any other language keeps en_US.
                                // Chinese is split by region or the Hant script, so zh-HK gives
                                // zh_TW and zh-SG gives zh_CN.
                                if (lang.equals("en")) {
                                    systemLanguage = "en_US";
                                } else if (lang.equals("zh")) {
                                    String country = l.getCountry();
                                    if (country.equals("TW") || country.equals("HK") || l.toString().contains("#Hant")) {
                                        systemLanguage = "zh_TW";
                                    } else {
                                        systemLanguage = "zh_CN";
                                    }
                                } else if (lang.equals("ko")) {
                                    systemLanguage = "ko_KR";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // 拼接URL
                            path = path + "pv=" + versionName + "&" +
                                    "dd=" + deviceId + "&" +
                                    "dn=" + "" + "&" +
                                    "dv=" + systemVersion + "&" +
                                    "du=" + "" + "&" +
                                    "v=1.0.0" + "&" +
                                    "l=" + systemLanguage + "&" +
                                    "af_id=" + appsFlyerId;
                            Log.d("DMDZ", "path:" + path);

                            // 将 url 存储在 Bundle 中
                            bundle.putString("url", path);
                            // 将 screenType 存储在 Bundle 中
                            bundle.putString("ori", mScreenType);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        } else {
                            Log.d("DMDZ", "mUnityPlayer view 1");
                            // View changes must happen on the UI thread, so the visibility change
                            // is posted there from this worker thread.
                            activity.runOnUiThread(() -> player.setVisibility(View.VISIBLE));
                        }
                    } else {
                        Log.d("DMDZ", "mUnityPlayer view 2");
                        Log.d("DMDZ", "code:" + map);
                    }
                }
            });
            thread.start();
        } else {
            try {
                // The 100 ms pause blocks the calling thread before the request is repeated. Empty
                // replies keep retrying with no limit, and the retries stop only when
                // ApiConfig.apiUrl is null.
                Thread.sleep(100);
                String apiUrl = ApiConfig.apiUrl;
                if (apiUrl != null) {
                    GameStartCallback callback = new GameStartCallback(activity, player, appsFlyerId, baseUrl);
                    new Thread(new ApiRequestTask(apiUrl, baseUrl, callback)).start();
                }
            } catch (InterruptedException e) {
                // An interrupted sleep skips the retry altogether.
                e.printStackTrace();
            }
        }
    }
}
