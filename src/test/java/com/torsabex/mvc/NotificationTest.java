/*
 * Tests how TViewWatcher routes a task to bound handlers by model and authority, and that the
 * handler of a screen no longer running is dropped. It also checks each of the five base screen
 * classes. Each binds on creation, receives tasks sent to its class name, unbinds on destroy and
 * recycles a task after its last observer. The screens add themselves to RECEIVED in the order
 * they are notified.
 */
package com.torsabex.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.torsabex.mvc.aidl.Task;
import com.torsabex.mvc.controller.common.BaseActivity;
import com.torsabex.mvc.controller.common.BaseActivityGroup;
import com.torsabex.mvc.controller.common.BaseAppCompatActivity;
import com.torsabex.mvc.controller.common.BaseFragmentActivity;
import com.torsabex.mvc.controller.common.BasePreferenceActivity;
import com.torsabex.mvc.controller.common.UiNotifiactionHandler;
import com.torsabex.mvc.model.common.TViewWatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J2: TViewWatcher's routing by model and authority; J9: the five base screens.
 */
public class NotificationTest extends MvcTestCase {

	/**
	 * Static and shared by all tests, so each test removes or clears what it adds.
	 */
	private static final List<Activity> RECEIVED = new ArrayList<Activity>();

	public static class PlainScreen extends BaseActivity {
		@Override
		public void onReceiveNotification(Task task) {
			RECEIVED.add(this);
			super.onReceiveNotification(task);
		}
	}

	public static class GroupScreen extends BaseActivityGroup {
		@Override
		public void onReceiveNotification(Task task) {
			RECEIVED.add(this);
			super.onReceiveNotification(task);
		}

		@Override
		public void onClick(View v) {
		}
	}

	public static class FragmentScreen extends BaseFragmentActivity {
		@Override
		public void onReceiveNotification(Task task) {
			RECEIVED.add(this);
			super.onReceiveNotification(task);
		}
	}

	public static class AppCompatScreen extends BaseAppCompatActivity {
		@Override
		public void onReceiveNotification(Task task) {
			RECEIVED.add(this);
			super.onReceiveNotification(task);
		}
	}

	public static class PreferenceScreen extends BasePreferenceActivity {
		@Override
		public void onReceiveNotification(Task task) {
			RECEIVED.add(this);
			super.onReceiveNotification(task);
		}

		@Override
		public boolean isRunning() {
			return !isFinishing();
		}
	}

	/**
	 * The watcher sets the task's observer count as it routes, so the returned task tells how many
	 * handlers it reached.
	 */
	private static Task notify(int model, int authority, String userInfo) {
		Task task = new Task(0);
		task.setModel(model);
		task.setAuthority(authority);
		task.setUserInfo(userInfo);
		TViewWatcher.newInstance(true).notificateToUi(task);
		return task;
	}

	@Test
	public void eachModelReachesTheHandlersItsRuleNames() {
		// Three handlers of authority 4, 5 and 6, with user info "screen4" to "screen6".
		Receiver[] receivers = new Receiver[3];
		for (int i = 0; i < 3; i++) {
			receivers[i] = new Receiver();
			UiNotifiactionHandler handler = new UiNotifiactionHandler(receivers[i]);
			handler.setAuthority(4 + i);
			handler.setUserInfo("screen" + (4 + i));
			TViewWatcher.newInstance(true).bindView(handler);
		}
		// model, then the authorities it reaches from a task of authority 5
		int[][] cases = {{1, 5}, {273, 5}, {16, 6}, {17, 5, 6}, {256, 4}, {257, 4, 5}, {272}};
		for (int[] c : cases) {
			Task task = notify(c[0], 5, null);
			shadowOf(Looper.getMainLooper()).idle();

			// The authorities listed after the model are the handlers expected, so their number is
			// the observer count.
			assertEquals("observers of model " + c[0], c.length - 1, task.getObserver());
			for (int i = 0; i < 3; i++) {
				final int authority = 4 + i;
				boolean expected = Arrays.stream(c, 1, c.length).anyMatch(a -> a == authority);
				// remove both checks delivery and empties the list, so the next case starts clean.
				assertEquals("model " + c[0] + " to " + authority, expected, receivers[i].received.remove(task));
			}
		}

		// Any other model: one handler by user info, none for a blank one.
		Task task = notify(0, 5, "screen6");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, task.getObserver());
		assertTrue(receivers[2].received.contains(task));
		// User info of a single space counts as blank and reaches nobody, just as null does.
		assertEquals(0, notify(0, 5, " ").getObserver());
		assertEquals(0, notify(0, 5, null).getObserver());
	}

	@Test
	public void handlerOfAFinishingScreenUnbindsInsteadOfDelivering() {
		Receiver receiver = new Receiver();
		UiNotifiactionHandler handler = new UiNotifiactionHandler(receiver);
		TViewWatcher.newInstance(true).bindView(handler);
		// Set after binding, so the handler is already in the watcher when delivery is tried.
		receiver.running = false;

		notify(0, 1, handler.getUserInfo());
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(receiver.received.isEmpty());
		// No observers on the second send: the first delivery unbound the handler.
		assertEquals(0, notify(0, 1, handler.getUserInfo()).getObserver());
	}

	@Test
	public void eachBaseScreenBindsOnCreateReceivesAndUnbindsOnDestroy() {
		for (Class<? extends Activity> type : Arrays.asList(PlainScreen.class, GroupScreen.class,
				FragmentScreen.class, AppCompatScreen.class, PreferenceScreen.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();

			// A base screen's user info is its class name, so model 0 with that name reaches
			// exactly it.
			assertEquals(type.getName(), 1, notify(0, 1, type.getName()).getObserver());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(type.getName(), controller.get(), RECEIVED.remove(0));

			controller.destroy();
			// After destroy the same send reaches nobody.
			assertEquals(type.getName(), 0, notify(0, 1, type.getName()).getObserver());
		}
	}

	@Test
	public void screenRecyclesAfterItsLastObserverAndTakesAuthoritiesInRange() {
		PlainScreen screen = Robolectric.buildActivity(PlainScreen.class).setup().get();
		Task task = new Task(0);
		// With two observers, the first receive leaves the pool empty and the second returns the
		// task to it, making the size 1.
		task.setObserver(2);
		screen.onReceiveNotification(task);
		assertEquals(0, poolSize());
		screen.onReceiveNotification(task);
		assertEquals(1, poolSize());

		// 0 and MAX_AUTHORITY + 1 are out of range and ignored: a public-equal task of
		// MIN_AUTHORITY still reaches the screen.
		screen.setAuthority(0);
		screen.setAuthority(Task.MAX_AUTHORITY + 1);
		assertEquals(1, notify(Task.PUBLIC_EQUAL, Task.MIN_AUTHORITY, null).getObserver());
		screen.setAuthority(Task.MAX_AUTHORITY);
		assertEquals(1, notify(Task.PUBLIC_EQUAL, Task.MAX_AUTHORITY, null).getObserver());
		// The notifications above may have added this screen to the shared list.
		RECEIVED.clear();
	}
}
