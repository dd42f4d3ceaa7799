package app.billing.callback;

/**
 * 支付结果的回调
 */
public abstract class ResultListener {
}
