/*
 * Starts the Unity player hidden, then gets the advertising id on a background thread. After that
 * it asks the start endpoint under base_url on a second thread. GameStartCallback receives the
 * answer together with this activity, the player and the AppsFlyer id, and acts on it. The tests
 * show it either starts the H5 screen or makes the player visible.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.billing.AdvertisingIdTask;
import app.billing.ApiConfig;
import app.billing.ApiRequestTask;
import app.billing.GameStartCallback;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.GameInitSDK.listener.GameCommonCallBack;

/**
 * 启动界面: 先显示Unity游戏(隐藏), 问启动接口是打开H5游戏还是显示Unity游戏
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;
    public boolean startGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.setVisibility(View.INVISIBLE);

        final String baseUrl = getString(R.string.base_url);
        // The start request is made only inside onSuccess, so nothing is asked until the
        // advertising-id task reports success.
        new Thread(new AdvertisingIdTask(getApplicationContext(), new GameCommonCallBack() {
            @Override
            public void onSuccess(String jsonStr) {
                String appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UnityPlayerActivity.this);
                new Thread(new ApiRequestTask(ApiConfig.apiUrl, baseUrl,
                        new GameStartCallback(UnityPlayerActivity.this, mUnityPlayer, appsFlyerId, baseUrl))).start();
            }
        })).start();
    }

    public void setStartGame(boolean startGame) {
        this.startGame = startGame;
    }
}
