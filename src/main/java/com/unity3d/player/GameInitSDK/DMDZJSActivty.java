/*
 * Bridges page script to native features: each @JavascriptInterface method is callable as
 * mjjssdk.name(...) and acts through the owning DMDZNormalActivity. googlepay hands product and
 * order to the shared BillingManager with a JsPayCallback. walletPay starts an external wallet
 * activity with request code 60000, whose result the activity routes back through the
 * WalletPayCallback stored on it. The constructor installs a listener on the shared
 * PurchaseConsumer, pops one saved order from preferences and relaunches the wallet for it with
 * code 60001. Other methods open pages, browsers and the Play in-app review flow, or close
 * screens.
 */
package com.unity3d.player.GameInitSDK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.billing.BillingManager;
import app.billing.GooglePayFailTask;
import app.billing.GooglePaySuccessTask;
import app.billing.ActivityStack;
import app.billing.OrderDataListType;
import app.billing.PurchaseConsumer;
import app.billing.UnconsumedOrders;
import app.billing.order.OrderInfo;
import app.billing.callback.ResultListener;
import game.sdk.pay.core.callback.WalletCallback;

import com.appsflyer.AppsFlyerLib;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.unity3d.player.GameApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("JavascriptInterface")
public class DMDZJSActivty {

    public WebView webView;
    public String url;
    /**
     * Time in milliseconds of the last accepted googlepay call; it starts at 0, so the first call
     * always passes the 2000 ms check.
     */
    public long lastPayTime;
    // 当前activity
    public DMDZNormalActivity activity;

    // 钱包支付结果回调, 持有发起支付的对象和订单号
    static class WalletPayCallback implements WalletCallback {
        final DMDZJSActivty bridge;
        final String order;

        /**
         * DMDZNormalActivity casts walletCallback to this class for request 60000, so anything
         * else stored there would fail that cast.
         */
        WalletPayCallback(DMDZJSActivty bridge, String order) {
            this.bridge = bridge;
            this.order = order;
        }
    }

    // 重新拉起的谷歌订单的结果回调, 持有该订单
    static class GooglePayResultListener extends ResultListener {
        final BillingManager.OrderData orderData;

        /**
         * For request 60001, onActivityResult casts googlePayCallback to this class and reads
         * orderData to save the order again when the result is not RESULT_OK.
         */
        GooglePayResultListener(BillingManager.OrderData orderData) {
            this.orderData = orderData;
        }
    }

    public DMDZJSActivty(DMDZNormalActivity activity, WebView webView, String url) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        PurchaseConsumer purchaseConsumer;
        // Creates the shared PurchaseConsumer lazily under a class lock, so concurrent
        // constructions can't make two instances.
        synchronized (PurchaseConsumer.class) {
            if (PurchaseConsumer.instance == null) {
                PurchaseConsumer.instance = new PurchaseConsumer();
            }
            purchaseConsumer = PurchaseConsumer.instance;
        }
        // Each new bridge replaces this listener, so consumption results reach the most recently
        // constructed bridge and its activity.
        purchaseConsumer.purchaseListener = new PurchaseConsumer.PurchaseListener() {
            @Override
            public void onPurchaseConsumed(PurchaseConsumer.PurchaseRecord record) {
                // The success task is posted to the activity's UI thread instead of running inside
                // the callback.
                DMDZJSActivty.this.activity.runOnUiThread(new GooglePaySuccessTask(DMDZJSActivty.this, record.orderId, record.originalJson));
            }

            @Override
            public void onConsumeFailed(PurchaseConsumer.PurchaseRecord record) {
                // A failed consume is recorded with its purchase token in UnconsumedOrders before
                // the message is shown.
                UnconsumedOrders.save(record.orderId, record.purchaseToken);
                showMessage(DMDZJSActivty.this, "Google's order consume failed");
            }
        };

        // 拉起订单  -- 谷歌没有消耗掉
        BillingManager.OrderData orderData = null;
        Gson gson = new Gson();
        String key = "orderId";
        // 加载本地存储的数据
        SharedPreferences sp = GameApplication.APP.getSharedPreferences("purchase_token_list", Context.MODE_PRIVATE);
        String orderJson = sp.getString(key, "");
        if(!TextUtils.isEmpty(orderJson)){
            ArrayList<BillingManager.OrderData> orderDataList = gson.fromJson(orderJson, new OrderDataListType().getType());
            // The first entry is taken and the rest written back: with three saved orders, three
            // constructions relaunch them one at a time. An empty array leaves orderData null and
            // the preferences untouched.
            orderData = orderDataList.isEmpty() ? null : orderDataList.get(0);
            if(orderData != null){
                orderDataList.remove(orderData);
                String newJson = gson.toJson(orderDataList);
                //修改本地的完成情况
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, newJson);
                editor.apply();
            }
        }

        if(orderData != null){ // 尝试拉起订单
            // The relaunch uses the order's productId as the order number and sends productDetails
            // as the purchaseToken extra; these two fields are what the 60001 handler saves on
            // failure.
            OrderInfo.getInstance().orderNum = orderData.productId;
            Intent it = new Intent();
            it.setClassName("com.hasslefree.paygp",
                    "com.hasslefree.paygp.view.WalletMainActivity");
            it.setAction(Intent.ACTION_MAIN);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            it.putExtra("order_info", OrderInfo.getInstance().toJsonObject()+"");
            it.putExtra("purchaseToken", orderData.productDetails);
            it.putExtra("source", "H5");
            // Set before starting the activity so the 60001 result handler can reach this order.
            activity.googlePayCallback = new GooglePayResultListener(orderData);
            activity.startActivityForResult(it, 60001);
        }
    }

    /**
     * Posts GooglePayFailTask to the activity's UI thread, so it can be called from any thread,
     * including the JavaScript bridge thread.
     */
    public static void showMessage(DMDZJSActivty bridge, String message) {
        bridge.activity.runOnUiThread(new GooglePayFailTask(bridge, message));
    }

    /**
     * web上点击  Google内购
     */
    @JavascriptInterface
    public void googlepay(final String productId, final String order) {

        // Calls within 2000 ms of the last accepted one are dropped silently: taps at 10000 and
        // 11500 ms start one purchase. The time is stored only when a call is accepted.
        if (System.currentTimeMillis()-lastPayTime < 2000) {
            return;
        }
        lastPayTime = System.currentTimeMillis();
        Log.d("DMDZ" , "start Pay pt_order_num:"+order+" productId :"+productId );

        // All request fields live on the shared BillingManager, so a later call overwrites the
        // pending product, order and callback of an earlier one.
        BillingManager billingManager = BillingManager.INSTANCE;
        billingManager.pendingProductId = productId;
        billingManager.context = this.activity;
        billingManager.payCallback = new JsPayCallback(this);
        billingManager.orderId = order;
        Log.d("DMDZ" , "orderId:" + order);
        // A ready client queries and launches the product at once; otherwise pendingInit is set
        // before connect(), leaving the pending product to BillingManager's connection handling.
        if (billingManager.billingClient.isReady()) {
            billingManager.queryAndLaunchProduct(productId);
        } else {
            billingManager.pendingInit = true;
            billingManager.connect();
        }
    }

    // 谷歌支付的回调, 持有发起支付的对象
    public static class JsPayCallback implements BillingManager.PayCallback {
        /**
         * Carries the bridge that started the purchase.
         */
        public final DMDZJSActivty bridge;

        public JsPayCallback(DMDZJSActivty bridge) {
            this.bridge = bridge;
        }
    }

    @JavascriptInterface
    public void sdkBack(String sdktype, String type) {
        Log.d("DMDZ" , "sdkBack");
        Log.d("DMDZ" , "curAct.getClass() : "+ this.activity.getClass());
        // Acts only when the bridge belongs to a DMDZComActivity; from any other activity the call
        // does nothing.
        if(this.activity.getClass() == DMDZComActivity.class){
            // If the holder is missing it is created with double-checked locking, and
            // activityStack is replaced with a new empty Stack at the same time.
            if (ActivityStack.instance == null) {
                synchronized (ActivityStack.class) {
                    if (ActivityStack.instance == null) {
                        ActivityStack.instance = new ActivityStack();
                        ActivityStack.activityStack = new Stack<>();
                    }
                }
            }
            Class<?> activityClass = this.activity.getClass();
            // 关闭栈中所有同类的界面
            try {
                // Removal goes through the iterator so the stack can change during the walk; every
                // stacked instance of the class is removed and finished, the caller's own activity
                // included.
                Iterator<Activity> iterator = ActivityStack.activityStack.iterator();
                while (iterator.hasNext()) {
                    Activity stackedActivity = iterator.next();
                    if (stackedActivity.getClass().equals(activityClass)) {
                        iterator.remove();
                        stackedActivity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * web原生跳转
     */
    @JavascriptInterface
    public void openNativeUrl(String url) {
        // Opens another DMDZComActivity on the given url, which pushes itself onto ActivityStack
        // and gets its own bridge.
        Intent intent = new Intent(this.activity, DMDZComActivity.class);
        intent.putExtra("url", url);
        Log.d("DMDZ" , "start url:"+url);
        this.activity.startActivity(intent);
    }

    @JavascriptInterface
    public void setAdCommonEvent(String name) {
    }

    /**
     * web关闭在原生跳转的界面
     */
    @JavascriptInterface
    public String closePayUI() {
        // Finishes whichever activity owns this bridge and returns "1" to the calling script.
        this.activity.finish();
        return "1";
    }

    /**
     * 跳转到谷歌商店跳转评分
     */
    @JavascriptInterface
    public void showComment() {
        // requestReviewFlow completes asynchronously; launchReview runs only on success, and a
        // failure is ignored.
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                launchReview(manager, reviewInfo);
            }
        });
    }

    /**
     * 启动评分流程
     */
    public final void launchReview(ReviewManager manager, ReviewInfo reviewInfo) {
        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(task -> {
            // The flow has finished. The API does not indicate whether the user
            // reviewed or not, or even whether the review dialog was shown. Thus, no
            // matter the result, we continue our app flow.
        });
    }

    /**
     * web上点击walletpay 服务借口
     */
    @JavascriptInterface
    public void walletPay(String productId, String order) {

        // The wallet counts as installed only when the package manager finds its package;
        // NameNotFoundException leaves the flag false, so the store page opens instead.
        boolean isWalletInstalled = false;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.hasslefree.paygp", 0);
            if (packageInfo == null) {
                isWalletInstalled = false;
            } else {
                isWalletInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (isWalletInstalled) {
            // Stored before launching so onActivityResult for request 60000 can pair the result
            // with this order.
            activity.walletCallback = new WalletPayCallback(this, order);
            // 提取参数
            String regex = "(\\?|&+)(.+?)=([^&]*)";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(url);
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            while (m.find()) {
                map.put(m.group(2), m.group(3));
            }
            OrderInfo.getInstance().gameId = map.get("g");
            OrderInfo.getInstance().language = map.get("l");
            OrderInfo.getInstance().packageName = map.get("p");
            // 拉起支付页面
            Intent it = new Intent();
            it.setClassName("com.hasslefree.paygp",
                    "com.hasslefree.paygp.view.WalletMainActivity");
            it.setAction(Intent.ACTION_MAIN);
            it.addCategory(Intent.CATEGORY_LAUNCHER);
            // OrderInfo is a shared singleton, so these fields carry over into later
            // serializations, such as the constructor's relaunch.
            OrderInfo.getInstance().orderNum = order;
            it.putExtra("productId", productId);
            it.putExtra("source", "H5");
            it.putExtra("order_info", OrderInfo.getInstance().toJsonObject()+"");
            activity.startActivityForResult(it, 60000);
        } else {
            // 前往市场下载钱包
            Uri uri = Uri.parse("market://details?id=com.hasslefree.paygp");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(it);
        }
    }

    /**
     * 启动外部浏览器
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        // Opens the url in whatever app handles ACTION_VIEW for it; if no app handles it,
        // startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * 跳转到服务页面
     */
    @JavascriptInterface
    public void openService(String url) {
        // Behaves like openBrowser: an ACTION_VIEW intent whose data is the given url.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public String getDeviceDMDZInfo() {
        return "no no no";
    }

    @JavascriptInterface
    public String getAFID() {
        // Returns the AppsFlyer UID for this install, read through the activity context.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
    }

}
