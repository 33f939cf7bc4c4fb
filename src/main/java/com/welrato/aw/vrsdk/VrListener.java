/*
 * Listener service named by AvrAPI.LISTENER_NAME; it only logs each change of the current VR
 * activity and then defers to the base class.
 */
package com.welrato.aw.vrsdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.service.vr.VrListenerService;
import android.util.Log;

@SuppressLint("NewApi")
public class VrListener extends VrListenerService {
	static final String TAG = "AvrAPI";

	@Override
	public void onCurrentVrActivityChanged(ComponentName activityName) {
		Log.d(TAG,"onCurrentVrActivityChanged:"+activityName.flattenToString());
		super.onCurrentVrActivityChanged(activityName);
	}
}
