/*
 * Static bridge between the app and the native dpvr_api library: it forwards ATW setup, device
 * enable and disable and ATW skipping to native calls, and switches platform VR mode through the
 * VrListener component. initAtw stores the activity in gActivity, which enableVrSetting later
 * reads, so initAtw must run first. setVrThread gets a thread id from native code and hands it to
 * the system after a delay on a background thread.
 */
package com.welrato.aw.vrsdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.vr.VrListenerService;
import android.util.Log;

public class AvrAPI {
	static final String TAG = "AvrAPI";
	static final boolean OPT_ON = true;

	static final int VR_DEOMON = 6;
	public static final int MODE_NORMAL = 1;

	static final String LISTENER_NAME = "com.welrato.aw.vrsdk.VrListener";
	public static final int MSAA_4X = 1024;

	static {
		// Runs once when the class loads, before any native method below can be called; if the
		// library is missing, the load fails here with an UnsatisfiedLinkError.
		System.loadLibrary("dpvr_api");
	}

	static private Activity gActivity = null;
	/**
	 * Returns true only when native init returns 0, and quality is passed through unchanged; for
	 * example, DpvrActivity sends MODE_NORMAL | MSAA_4X = 1025.
	 */
	public static boolean initAtw(Activity act, int quality) {
		gActivity = act;
		int ret = nativeAtwInit(quality);
		if(ret==0) atwEnabled = true;
		return (ret==0);
	}
	static boolean atwEnabled = true;
	public static void setAtwEnable(boolean enable){
		atwEnabled = enable;
	}
	public static boolean isAtwEnabled(){
		return atwEnabled;
	}
	
	/**
	 * Does nothing below API 24 (N). A NameNotFoundException from the listener lookup is logged
	 * and swallowed, so the caller gets no failure signal.
	 */
	public static void setVrMode(Activity act, boolean enabled) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				ComponentName name = new ComponentName(act.getPackageName(), LISTENER_NAME);
				boolean enable = VrListenerService.isVrModePackageEnabled(act, name);
				if(enable) {
					Log.d(TAG, "isVrModePackageEnabled:"+enable);
				}
				act.setVrModeEnabled(enabled, name);
				Log.d(TAG,"setVrMode success:"+enabled);
			}catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG,"setVrMode fail!");
				e.printStackTrace();
			}
		}
	}
	private static void enableVrSetting() {
		try {
			ComponentName name = new ComponentName(gActivity.getPackageName(), LISTENER_NAME);
			String flattened = Settings.Secure.getString(gActivity.getContentResolver(),"enabled_vr_listeners");
			// Appends the component only when its short form is absent, so repeated calls add no
			// duplicate to the colon-separated list.
			if(flattened.contains(name.flattenToShortString())==false){
				Settings.Secure.putString(gActivity.getContentResolver(), "enabled_vr_listeners", 
						flattened + ":" + name.flattenToString());
			}
		}catch (Exception e) {
			Log.d(TAG,"enableVrSetting fail!");
			e.printStackTrace();
		}
	}
    private static int threadTid = -1;
	private static void setVrThreadAsync() {
		// -1 is the initial value, meaning no tid has been fetched.
		if(threadTid == -1) return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The one-second wait runs on the new thread, so setVrThread returns at once.
				try { Thread.sleep(1000); } 
				catch (InterruptedException e) { e.printStackTrace(); }
				// ActivityManager.setVrThread needs API 25 (N_MR1); on older versions the thread
				// only sleeps.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
					ActivityManager.setVrThread(threadTid);
				}
			}
		}).start();
	}
	public static void setVrThread() {
		threadTid = nativeGetTid();
		Log.d(TAG,"setVrThread:"+threadTid);
		setVrThreadAsync();
	}
	private static native int nativeAtwInit(int mode);
	private static native int nativeGetTid();
	public static native int nativeEnableDevice();
	public static native int nativeDisableDevice();
	public static native int nativeSkipAtw(int skip);
}
