/*
 * Robolectric tests that drive DpvrActivity through its lifecycle and check the results in its
 * view tree and in log messages captured by ShadowLog. Each test starts from the per-instance
 * controller, moves it through setup, pause or key calls, and then inspects the UnityPlayer
 * content view or the messages logged under the tags "DpvrSdkActivity", "AvrAPI" and "Unity".
 * ShadowBuild's hardware value decides whether the headset path runs, so tests that set it expect
 * AvrAPI calls and the rest expect none. Exact list comparisons make both the order and the count
 * of log lines part of each assertion.
 */
package com.welrato.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;
import com.welrato.aw.vrsdk.AvrAPI;
import com.welrato.aw.vrsdk.VrListener;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * JUnit builds a new test instance for every test, so each test gets its own controller that
	 * has not been started yet.
	 */
	private ActivityController<DpvrActivity> controller = Robolectric.buildActivity(DpvrActivity.class);

	/**
	 * Takes the first child of the android content frame; the cast fails if the activity's content
	 * view is anything other than a UnityPlayer.
	 */
	private UnityPlayer player() {
		return (UnityPlayer) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Keeps only the message text, in the order it was logged, so callers can compare whole
	 * sequences with List.of.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	@Test
	@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
	public void launchShowsStereoSplashOverUnityPlayer() {
		// This passes only if the manifest makes DpvrActivity the launcher activity of the
		// package.
		Intent launch = controller.get().getPackageManager().getLaunchIntentForPackage("com.welrato.sdk");
		assertEquals(DpvrActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(DpvrActivity.class, launch).setup();
		LinearLayout splash = (LinearLayout) player().getChildAt(0);
		assertEquals(2, splash.getChildCount());
		for (int i = 0; i < 2; i++) {
			ImageView eye = (ImageView) splash.getChildAt(i);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) eye.getLayoutParams();
			// On a 1920x1080 mdpi screen each eye is 240x270. Its margins are 360+240+360 = 960
			// across, which is half the width, and 405+270+405 = 1080 down, so the two eyes fill
			// the screen side by side.
			assertArrayEquals(new int[] {240, 270, 360, 405, 360, 405}, new int[] {params.width, params.height,
					params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin});
			assertTrue(((AnimationDrawable) eye.getDrawable()).isRunning());
		}
	}

	@Test
	public void firstPauseHidesSplashOnce() {
		controller.setup();
		LinearLayout splash = (LinearLayout) player().getChildAt(0);
		AnimationDrawable left = (AnimationDrawable) ((ImageView) splash.getChildAt(0)).getDrawable();
		controller.pause();
		// Runs the tasks queued on the main looper so that the hiding triggered by pause has
		// happened before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, player().getChildCount());
		assertEquals(0, splash.getChildCount());
		assertFalse(left.isRunning());
		// A second HideSplash after the splash is gone must neither throw nor put anything back
		// into the player.
		controller.get().HideSplash();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, player().getChildCount());
	}

	@Test
	public void headsetStartInitsAtw() {
		// With this hardware value the activity takes the headset path, and the ATW init result is
		// checked through its log line.
		ShadowBuild.setHardware("sun50iw3p1");
		controller.setup();
		assertTrue(logs("DpvrSdkActivity").contains("nativeAtwInit ret true"));
	}

	@Test
	public void headsetResumeAndPauseSwitchVrMode() {
		ShadowBuild.setHardware("sun50iw3p1");
		controller.setup();
		// The exact list proves that resume calls setVrMode(true) once, and pause adds exactly one
		// false call after it.
		assertEquals(List.of("setVrMode success:true"), logs("AvrAPI"));
		controller.pause();
		assertEquals(List.of("setVrMode success:true", "setVrMode success:false"), logs("AvrAPI"));
	}

	@Test
	public void otherHardwareRunsNoHeadsetCall() {
		// Without a ShadowBuild hardware value, neither setup nor pause may log anything under
		// AvrAPI.
		controller.setup().pause();
		assertTrue(logs("AvrAPI").isEmpty());
		assertFalse(logs("DpvrSdkActivity").contains("nativeAtwInit ret true"));
	}

	@Test
	public void volumeKeysReachUnity() {
		DpvrActivity activity = controller.setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// KEYCODE_A must send nothing to Unity, so only the two volume messages appear, in key
		// order.
		assertEquals(List.of("DpnTips.OnKeyVolumeUpDown()", "DpnTips.OnKeyVolumeDownDown()"), logs("Unity"));
	}

	@Test
	public void exitFinishesActivityAndEndsProcess() {
		controller.setup();
		// Turns System.exit into a SecurityException that carries the exit status, so the JVM
		// keeps running. The empty checkPermission lets every other check through.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			DpvrActivity.Exit();
			fail("System.exit was not called");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Removing the manager in finally keeps a failed assert from leaving exit blocked for
			// later tests.
			System.setSecurityManager(null);
		}
		assertTrue(controller.get().isFinishing());
		// ShadowProcess records kills, so this checks that Exit also killed its own pid.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void vrListenerLogsActivityChange() {
		VrListener listener = Robolectric.buildService(VrListener.class).create().get();
		listener.onCurrentVrActivityChanged(new ComponentName("com.game", "com.game.Play"));
		assertEquals(List.of("onCurrentVrActivityChanged:com.game/com.game.Play"), logs("AvrAPI"));
	}

	@Test
	public void imageViewSetLocationSetsFrame() {
		DpvrImageView view = new DpvrImageView(controller.get());
		// Arguments are left, top, width and height, so the frame becomes 10,20 to 10+100=110,
		// 20+50=70.
		view.setLocation(10, 20, 100, 50);
		assertArrayEquals(new int[] {10, 20, 110, 70},
				new int[] {view.getLeft(), view.getTop(), view.getRight(), view.getBottom()});
	}

	@Test
	public void avrApiInitAtwAndVrThread() throws Exception {
		AvrAPI.setAtwEnable(false);
		// Disabling ATW first makes the next assert show that initAtw itself turned it on.
		assertTrue(AvrAPI.initAtw(controller.get(), AvrAPI.MODE_NORMAL | AvrAPI.MSAA_4X));
		assertTrue(AvrAPI.isAtwEnabled());

		List<Throwable> failures = new ArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// An exception on any thread that has no handler of its own is collected here during the
		// 1.5 s wait, and the list must stay empty.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
		AvrAPI.setVrThread();
		// The first AvrAPI message must be "setVrThread:" followed by the thread id; a non-numeric
		// suffix throws NumberFormatException.
		int tid = Integer.parseInt(logs("AvrAPI").get(0).substring("setVrThread:".length()));
		assertTrue(tid > 0);
		Thread.sleep(1500);
		// The previous handler is restored before the assert, so a failure cannot leave the
		// collecting handler installed.
		Thread.setDefaultUncaughtExceptionHandler(previous);
		assertEquals(List.of(), failures);
	}
}
