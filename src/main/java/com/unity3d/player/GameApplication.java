/*
 * Stores the Application in the static APP during onCreate, so code without a Context can reach
 * it.
 */
package com.unity3d.player;

import android.app.Application;

public class GameApplication extends Application {
    public static GameApplication APP;

    @Override
    public void onCreate() {
        super.onCreate();
        APP = this;
    }
}
