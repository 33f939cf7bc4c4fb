/*
 * Unity host activity that, on hardware matching VR9_HARDWARE, starts native ATW, turns the device
 * and VR mode on in onResume and off in onPause. When a load_animation_list drawable exists,
 * onCreate lays two animated loading images side by side, one per eye, over the Unity view and
 * tells native code to skip ATW while they show. HideSplash removes that overlay on the main
 * thread and clears the skip; onPause calls it, and it is public. Volume keys are also forwarded
 * to Unity as messages.
 */
package com.welrato.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.deepoon.dpnvrpay.Main;
import com.welrato.aw.vrsdk.AvrAPI;
import com.unity3d.player.UnityPlayer;

public class DpvrActivity extends Main {
	private static final String TAG = "DpvrSdkActivity";
	private static DpvrActivity currentActivity = null;
	private ImageView mViewLeft = null;
    private ImageView mViewRight = null;
    private LinearLayout mLayout = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate: hardware " + Build.HARDWARE);
		// Decides for this instance whether any AvrAPI call in this class runs; on other hardware
		// the activity behaves as a plain Unity activity.
		m_bVR9 = Build.HARDWARE.equals(VR9_HARDWARE);
        if (m_bVR9) {
            boolean ret = AvrAPI.initAtw(this, AvrAPI.MODE_NORMAL | AvrAPI.MSAA_4X);
            Log.d(TAG, "nativeAtwInit ret " + ret);
        }

		// Kept statically so the static Exit can reach the activity.
		currentActivity = this;
        // The drawable is looked up by name at runtime; 0 means it is absent, so no splash views
        // are built and mLayout stays null.
        int imageID = getResources().getIdentifier("load_animation_list", "drawable", getPackageName());
        if (0 != imageID) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // For a 1920x1080 screen, each image is 240x270 with margins of 360 and 405, so each
            // half is 240+2*360=960 wide and 270+2*405=1080 tall, and the two images sit centred
            // in the left and right halves.
            int imageViewWidth = width/8;
            int imageViewHeight = height/4;
            int margin_x = (int)(1.5 * width / 8.0);
            int margin_y = (int)(1.5 * height / 4.0);

            // One params object is shared by both image views.
            LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight);
            imageLayoutParam.setMargins(margin_x, margin_y, margin_x, margin_y);

            mViewLeft = new ImageView(this);
            mViewLeft.setBackgroundColor(Color.BLACK);
            mViewLeft.setImageResource(imageID);
            mViewLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mViewLeft.setLayoutParams(imageLayoutParam);

            mViewRight = new ImageView(this);
            mViewRight.setBackgroundColor(Color.BLACK);
            mViewRight.setImageResource(imageID);
            mViewRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mViewRight.setLayoutParams(imageLayoutParam);

            mLayout = new LinearLayout(this);
            mLayout.setOrientation(LinearLayout.HORIZONTAL);
            mLayout.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(width, height);
            mLayout.setLayoutParams(layoutParam);
            mLayout.addView(mViewLeft, 0);
            mLayout.addView(mViewRight, 1);
            // Added over the Unity view, so it covers the rendering until HideSplash removes it.
            mUnityPlayer.addView(mLayout);

            ((AnimationDrawable)this.mViewLeft.getDrawable()).start();
            ((AnimationDrawable)this.mViewRight.getDrawable()).start();

            // The AnimationDrawable casts above assume load_animation_list is an animation-list
            // drawable. The skip flag set here is cleared to 0 in HideSplash.
            if (m_bVR9) {
                AvrAPI.nativeSkipAtw(1);
            }
            Log.d(TAG, "width " + width + " height " + height);
        }
        Log.d(TAG, "mLayout " + mLayout + "mViewLeft " + mViewLeft + "mViewRight " + mViewRight + " loadingList " + imageID);
	}

    @Override
    protected void onResume(){
        super.onResume();
        Log.d(TAG, "onResume");
        if (m_bVR9) {
            // The native device is enabled before VR mode is turned on; onPause reverses both in
            // the same order.
            AvrAPI.nativeEnableDevice();
            AvrAPI.setVrMode(this, true);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        Log.d("debug", "onPause");

        if(m_bVR9) {
            AvrAPI.nativeDisableDevice();
            AvrAPI.setVrMode(this, false);
        }

        // Runs on every pause; after the first run mLayout is null, so only the ATW skip is
        // cleared again.
        HideSplash();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        	// Sent to the Unity object named DpnTips; the key still goes on to the base handler
        	// below.
        	UnityPlayer.UnitySendMessage("DpnTips","OnKeyVolumeUpDown", "");
        	break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        	UnityPlayer.UnitySendMessage("DpnTips","OnKeyVolumeDownDown", "");
        	break;
        default:
        	break;
        }
        return super.onKeyDown(keyCode, event);
     }
    
    /**
     * Does nothing if no activity was created; otherwise it finishes the activity and kills the
     * whole process.
     */
    public static void Exit() {
        if (currentActivity == null) return;
        currentActivity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        currentActivity = null;
	}
	
	public void HideSplash()
	{
        Log.d(TAG, "HideSplash");
		// Posting to the main looper keeps the view changes on the UI thread whichever thread
		// calls HideSplash.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "HideSplash run");
                if (m_bVR9) {
                    AvrAPI.nativeSkipAtw(0);
                }

                // The null check makes repeat calls leave the views alone. Nulling the fields
                // drops the activity's references to the removed views.
                if (null != mLayout) {
                    ((AnimationDrawable)mViewLeft.getDrawable()).stop();
                    mLayout.removeView(mViewLeft);
                    mViewLeft = null;

                    ((AnimationDrawable)mViewRight.getDrawable()).stop();
                    mLayout.removeView(mViewRight);
                    mViewRight = null;

                    mUnityPlayer.removeView(mLayout);
                    mLayout = null;
                }
			}
		});
	}

    /**
     * Set in onCreate and false until then, so AvrAPI calls are skipped before creation.
     */
    private boolean m_bVR9 = false;
    private final static String VR9_HARDWARE = "sun50iw3p1";
}
