/*
 * Drives the example screen under Robolectric as a user would. It builds MainActivity and clicks
 * the remote and the local button through click, which types the text, clicks and then waits with
 * idleUntil until the result view changes. It then starts an action under a name nothing
 * registered, prints the library's error log and shows that the screen is unchanged.
 */
package com.torsabex.mvc.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.helper.MvcsLog;
import com.torsabex.mvc.model.common.ActionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * Runs the example as a user would: the app starts in both processes, the screen opens, and each
 * button is clicked. Prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		// Debug is switched on so the library writes its error for the unknown action, where
		// ShadowLog can read it.
		MvcsLog.isDebug = true;
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView result = screen.findViewById(R.id.result);

		System.out.println("remote \"hello\": the screen shows \"" + click(screen, R.id.remote, "hello") + "\"");
		System.out.println("local \"stressed\": the screen shows \"" + click(screen, R.id.local, "stressed") + "\"");

		// What the screen's doAction does, with a name that nothing registered.
		ActionFactory.getSingleInstance().doAction("nothingRegistered", MainActivity.class.getName(),
				Task.PRIVATE, Task.MIN_AUTHORITY, 0, "hello");
		// The main looper runs posted work only when idled, so this comes before the logs and the
		// view are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("mvcs--->Error")) {
			System.out.println("the library logged: " + log.msg);
		}
		System.out.println("unknown action: the screen still shows \"" + result.getText() + "\"");
	}

	/**
	 * Types the text, clicks the button and returns what the screen shows once it changes.
	 */
	public static String click(MainActivity screen, int button, String text) throws InterruptedException {
		TextView result = screen.findViewById(R.id.result);
		// The text before the click is kept so the wait ends on a change; if the answer equals it,
		// for instance when the same input is reversed twice, the wait runs its full length and
		// the unchanged text is returned.
		String before = result.getText().toString();
		((EditText) screen.findViewById(R.id.input)).setText(text);
		screen.findViewById(button).performClick();
		idleUntil(() -> !before.contentEquals(result.getText()));
		return result.getText().toString();
	}

	/**
	 * Idles the main looper until the condition holds, for answers that come from other threads.
	 */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		// At most 500 rounds of 10 ms, about five seconds; a condition still false after that is
		// not reported, and the caller reads whatever state the screen has.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
