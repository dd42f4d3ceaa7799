/*
 * A single shared record of a wallet payment's game, language, package and order number, turned
 * into a JSONObject to pass along.
 */
package app.billing.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包支付的订单信息
 */
public class OrderInfo {
    private static final OrderInfo INSTANCE = new OrderInfo();
    public String gameId;
    public String language;
    public String packageName;
    public String orderNum;

    public static OrderInfo getInstance() {
        return INSTANCE;
    }

    /**
     * JSONObject.put with a null value removes the key, so unset fields are simply absent from the
     * result.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("gameId", gameId);
            json.put("language", language);
            json.put("packageName", packageName);
            json.put("orderNum", orderNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
