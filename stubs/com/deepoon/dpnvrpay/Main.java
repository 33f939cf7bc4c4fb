// Stand-in for the payment SDK's activity (billing is not rebuilt): it only hosts the Unity player
// stand-in as its content view, and has no payment logic.
package com.deepoon.dpnvrpay;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class Main extends Activity {
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
	}
}
