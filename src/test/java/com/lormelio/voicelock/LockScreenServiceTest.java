/*
 * Checks LockScreenService and ScreenStateReceiver together. While the service exists, screen off
 * must start LockScreenActivity in a new task and screen on must start nothing. Once the service
 * is destroyed, screen off starts nothing. Boot starts the service unless
 * LOCKSCREEN_SERVICE_STATUS is false.
 */
package com.lormelio.voicelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Idles the main looper after sending, so registered receivers have run before the caller
	 * asserts.
	 */
	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void screenOffOpensLockScreenWhileServiceRuns() {
		// Only create() is needed, because that is where the receiver gets registered.
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();

		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(ScreenStateReceiver.wasScreenOn);
		// getNextStartedActivity takes the intent off the queue, so the null checks below see only
		// later starts.
		Intent lockScreen = shadowOf(app).getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), lockScreen.getComponent().getClassName());
		// A receiver context has no task of its own, so the start must carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((lockScreen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		broadcast(Intent.ACTION_SCREEN_ON);
		assertTrue(ScreenStateReceiver.wasScreenOn);
		assertNull(shadowOf(app).getNextStartedActivity());

		// After destroy the receiver is unregistered, so screen off must start nothing.
		service.destroy();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootStartsServiceUnlessStatusIsOff() {
		// A fresh install shows the lock screen as on, so boot starts the service.
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		// No service was created in this test, so the boot broadcast reaches the receiver without
		// the service having registered it.
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit()
				.putBoolean("LOCKSCREEN_SERVICE_STATUS", false).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(app).getNextStartedService());

		app.getSharedPreferences("OPTIONS", Context.MODE_PRIVATE).edit()
				.putBoolean("LOCKSCREEN_SERVICE_STATUS", true).commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(LockScreenService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
