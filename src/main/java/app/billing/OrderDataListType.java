package app.billing;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 本地保存的订单列表的类型
 */
public class OrderDataListType extends TypeToken<ArrayList<BillingManager.OrderData>> {
}
