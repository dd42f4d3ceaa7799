/*
 * Appends an order to a JSON list kept in the purchase_token_list preferences under the key
 * orderId. It reads the stored list, adds one entry and writes the whole list back; synchronized
 * keeps two concurrent saves from losing an entry.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.unity3d.player.GameApplication;

import java.util.ArrayList;

/**
 * 未消耗的订单
 */
public class UnconsumedOrders {

    /**
     * 保存未消耗的订单, 下次创建 DMDZJSActivty 时重新拉起
     */
    public static synchronized void save(String order, String purchaseToken) {
        Gson gson = new Gson();
        SharedPreferences sp = GameApplication.APP.getSharedPreferences("purchase_token_list", Context.MODE_PRIVATE);
        String orderJson = sp.getString("orderId", "");
        // An absent or empty value starts a new list; no duplicate check is made, so saving one
        // order twice stores two entries.
        ArrayList<BillingManager.OrderData> orderDataList = orderJson.isEmpty() ? new ArrayList<>() : gson.fromJson(orderJson, new OrderDataListType().getType());
        BillingManager.OrderData orderData = new BillingManager.OrderData();
        // The order id goes into productId and the token into productDetails, giving for example
        // {"productId":"order-3","productDetails":"token-not-issued"}.
        orderData.productId = order;
        orderData.productDetails = purchaseToken;
        orderDataList.add(orderData);
        sp.edit().putString("orderId", gson.toJson(orderDataList)).apply();
    }
}
