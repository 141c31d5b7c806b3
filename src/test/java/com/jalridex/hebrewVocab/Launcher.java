/*
 * Starts the app as a launcher would, under Robolectric, which hosts it here: it takes the
 * package's launch intent from the manifest, starts that activity, waits for the first-run import
 * and prints what the start screen offers. Run it with "mvn test -Dtest=Launcher"; the normal test
 * run leaves it out, as its name does not end in Test. The tests start the app through it too.
 */
package com.jalridex.hebrewVocab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		Activity startScreen = launch();
		System.out.println(startScreen.getTitle());
		System.out.println("Groups (* checked): " + Screens.choices(startScreen, R.id.outerGroup));
	}

	/**
	 * Starts the activity that the manifest names for the launcher and waits out its import.
	 */
	static Activity launch() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		waitForDialog();
		return activity;
	}

	/**
	 * Runs the main looper until the dialog shown last closes, as the wait dialogs do once their
	 * worker thread posts its result.
	 */
	static void waitForDialog() throws InterruptedException {
		Dialog dlg = ShadowDialog.getLatestDialog();
		for (int i=0; i<1000 && dlg != null && dlg.isShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
