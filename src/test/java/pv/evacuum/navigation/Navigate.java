/*
 * Builds HomeActivity, selects the given list-navigation index, then builds whichever activity
 * that selection started. The started Intent is passed along, so its extras arrive, and the
 * spinner property is set only for the duration of the call.
 */
package pv.evacuum.navigation;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.holoeverywhere.app.Activity;
import org.robolectric.Robolectric;

import pv.evacuum.HomeActivity;
import pv.evacuum.Stub;

/** Starts the app (against the stand-in server) at HomeActivity and picks a section in the action bar's list navigation. */
public final class Navigate {

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T to(int item) throws ClassNotFoundException {
		// The action bar's spinner reports a selection once, on layout, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Stub.server();
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			home.getSupportActionBar().setSelectedNavigationItem(item);
			shadowOf(getMainLooper()).idle();
			Intent started = shadowOf(home).getNextStartedActivity();
			// The cast is unchecked: if the caller's T does not match the started screen, the
			// ClassCastException appears at the caller's assignment.
			Class<T> screen = (Class<T>) Class.forName(started.getComponent().getClassName());
			return Robolectric.buildActivity(screen, started).setup().get();
		} finally {
			// Cleared in finally, so a failing selection does not leave real spinner selection on
			// for later tests.
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
	}
}
