/*
 * Base activity that receives payment results from the external wallet activity the bridge starts.
 * walletPay stores a WalletPayCallback and uses request code 60000; the bridge constructor's
 * relaunch stores a GooglePayResultListener and uses 60001. onActivityResult casts the stored
 * callback back to those classes. It then posts AppsFlyerPurchaseTask with the fee, shows an
 * error, or saves the order in UnconsumedOrders. hideSystemUi gives subclasses immersive
 * full-screen.
 */
package com.unity3d.player.GameInitSDK;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.billing.BillingManager;
import app.billing.AppsFlyerPurchaseTask;
import app.billing.UnconsumedOrders;
import app.billing.callback.ResultListener;
import game.sdk.pay.core.callback.WalletCallback;

/**
 * 支付相关回调
 */
public class DMDZNormalActivity extends Activity {
    public WalletCallback walletCallback;  //钱包支付
    public ResultListener googlePayCallback; //google支付

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 60000:
                //walletPay
                if (data != null && walletCallback != null) {
                    DMDZJSActivty.WalletPayCallback callback = (DMDZJSActivty.WalletPayCallback) walletCallback;
                    if (resultCode == RESULT_OK) {
                        // On RESULT_OK, a true "missing" extra saves the order with the returned
                        // token and shows an error; otherwise total_fee is passed to
                        // AppsFlyerPurchaseTask.
                        boolean isNotConsume = data.getBooleanExtra("missing", false);
                        if(isNotConsume){
                            String purchaseToken = data.getStringExtra("purchaseToken");
                            UnconsumedOrders.save(callback.order, purchaseToken);
                            DMDZJSActivty.showMessage(callback.bridge, "Google's order consume failed");
                        }else {
                            String fee = data.getStringExtra("total_fee");
                            DMDZJSActivty bridge = callback.bridge;
                            Log.e("walletLog", "walletPaySuccess");
                            bridge.activity.runOnUiThread(new AppsFlyerPurchaseTask(bridge, fee));
                        }
                    } else {
                        // Any non-OK result shows the Message extra, or "no error message" when it
                        // is null or empty; a null data intent skips the whole branch.
                        String msg = data.getStringExtra("Message");
                        if (msg != null && !msg.isEmpty()) {
                            DMDZJSActivty.showMessage(callback.bridge, msg);
                        } else {
                            DMDZJSActivty.showMessage(callback.bridge, "no error message");
                        }
                    }
                }
                break;
            case 60001:
                //googlepay
                if(resultCode != RESULT_OK){
                    if(googlePayCallback != null){
                        BillingManager.OrderData orderData = ((DMDZJSActivty.GooglePayResultListener) googlePayCallback).orderData;
                        UnconsumedOrders.save(orderData.productId, orderData.productDetails);
                    }
                }
                break;
        }
    }

    public void hideSystemUi() {
        // IMMERSIVE_STICKY lets bars swiped into view hide again by themselves; FULLSCREEN hides
        // the status bar and HIDE_NAVIGATION the navigation bar.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
