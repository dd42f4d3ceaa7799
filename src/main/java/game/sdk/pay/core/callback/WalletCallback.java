package game.sdk.pay.core.callback;

/**
 * 钱包支付的回调
 */
public interface WalletCallback {
}
