/*
 * Declares a single callback that receives a result as a JSON string.
 */
package com.unity3d.player.GameInitSDK.listener;

public interface GameCommonCallBack {

	public void onSuccess(String jsonStr);
}
