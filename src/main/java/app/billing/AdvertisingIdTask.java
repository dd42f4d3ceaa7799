/*
 * Looks up the device's advertising ID through Google Play services, stores it in the shared
 * DeviceIdStore singleton and hands it to a callback. It is a Runnable because the lookup blocks,
 * so it has to run off the main thread.
 */
package app.billing;

import android.content.Context;
import android.util.Log;

import app.strings.StringHelper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.GameInitSDK.listener.GameCommonCallBack;

/**
 * Represents an advertising identity task
 */
public final class AdvertisingIdTask implements Runnable {
    /**
     * Instance of the application context
     */
    public final Context appContext;
    /**
     * Callback object for handling successful completion of advertising identifier retrieval
     */
    public final GameCommonCallBack callback;

    /**
     * Initializes an instance of the AdvertisingIdTask class.
     *
     * @param appContext   The application context
     * @param callback The GameCommonCallBack instance
     */
    public AdvertisingIdTask(Context appContext, GameCommonCallBack callback) {
        this.appContext = appContext;
        this.callback = callback;
    }

    /**
     * Run the AdvertisingIdTask.
     * This method attempts to retrieve the advertising ID from the provided application context and passes it to the provided callback upon success.
     * If an exception occurs during the process, it will be logged.
     */
    @Override
    public void run() {
        try {
            // getAdvertisingIdInfo blocks and can throw, for example when called on the main
            // thread. Any exception skips both the store update and the callback.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
            String advertisingId = null;
            if (advertisingIdInfo != null) {
                advertisingId = advertisingIdInfo.getId();
            }
            // The store is written before the callback runs, so code that reads
            // DeviceIdStore.deviceId later, such as the purchase report and the start URL, sees
            // the new value. A null Info stores null.
            DeviceIdStore.getInstance().deviceId = advertisingId;
            callback.onSuccess(advertisingId);
            Log.d("DMDZ", "UIDMY:" + advertisingId);
        } catch (Exception error) {
            // Failures are only logged: the callback is never told, and DeviceIdStore keeps
            // whatever value it had before.
            Log.d("DMDZ", StringHelper.newStringBuilder("error").append(error.toString()).toString());
        }
    }
}
