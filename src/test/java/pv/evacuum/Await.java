/*
 * Polls a condition on the test thread. Between checks it runs the main looper's pending messages,
 * so posted results get delivered and background work gets time.
 */
package pv.evacuum;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Idles the paused main looper until a condition holds, while tasks and downloads run. */
public final class Await {
	public static boolean until(BooleanSupplier cond) throws InterruptedException {
		// Deadline 15000 ms after the call.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs everything queued on the main looper, such as task results and fragment
			// transactions, before checking.
			shadowOf(getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			// Yields so worker threads can finish network or decode work before the next round.
			Thread.sleep(20);
		}
		// One last idle and check after the deadline, so a result queued just at the end still
		// counts.
		shadowOf(getMainLooper()).idle();
		return cond.getAsBoolean();
	}
}
