// Stand-in for the Unity engine's player view (the engine is not rebuilt): an empty view group,
// and UnitySendMessage logs what it is sent.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs here; Unity calls the GameObject's method.
		Log.d("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
