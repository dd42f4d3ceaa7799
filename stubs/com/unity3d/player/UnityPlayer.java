/* Stand-in for the Unity engine's player view: a plain view with a solid background, so that it shows. */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(34, 34, 34));
    }
}
