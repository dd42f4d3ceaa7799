/* Stand-in for a Play Core 1.10 internal that the served 1.9.0 lacks: the member StringHelper.runTask calls. */
package com.google.android.play.core.internal;

import android.util.Log;

import java.util.Locale;

public class zzag {
    private final String tag;

    public zzag(String tag) {
        this.tag = tag;
    }

    /** Logs the service action, its params filled in. */
    public int zzd(String serviceAction, Object... params) {
        return Log.d(tag, String.format(Locale.US, serviceAction, params));
    }
}
