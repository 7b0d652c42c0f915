/*
 * Exercises ConverterActivity, reached through the navigation as a user would, by pressing its
 * keypad buttons and changing the two unit spinners, then reading both EditTexts. The focused
 * field takes the typed number and the other shows the conversion, and a unit change converts
 * again from the focused side. The expected values are the typed number times a known factor: for
 * example, 2.5 bar × 750.0617 = 1875.154 Torr.
 */
package pv.evacuum.converter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pv.evacuum.R;
import pv.evacuum.navigation.Navigate;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

	private ConverterActivity activity;
	private EditText left, right;

	@Before
	public void setUp() throws Exception {
		// Opened by a tap in the navigation: the window is in touch mode, as on a phone.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// Navigation item 3 is the converter; idling lets layout-time work and focus settle before
		// the fields are looked up.
		activity = Navigate.to(3);
		shadowOf(getMainLooper()).idle();
		left = activity.findViewById(R.id.ed_left_value);
		right = activity.findViewById(R.id.ed_right_value);
	}

	private void press(int... keys) {
		for (int key : keys) activity.findViewById(key).performClick();
	}

	/**
	 * A down and an up at (5,5), 50 ms apart; in touch mode, such a tap gives the EditText focus
	 * through real touch handling.
	 */
	private static void tap(EditText field) {
		long t = SystemClock.uptimeMillis();
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	private Spinner spinner(int id) {
		return (Spinner) activity.findViewById(id);
	}

	/**
	 * Sets both spinners, then idles so their selection callbacks redo the conversion before the
	 * caller reads the fields.
	 */
	private void units(int leftUnit, int rightUnit) {
		spinner(R.id.spinner_left_unit).setSelection(leftUnit);
		spinner(R.id.spinner_right_unit).setSelection(rightUnit);
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Parses the whole text, so a partial entry such as "7.5E" throws NumberFormatException;
	 * callers only read complete numbers.
	 */
	private static float value(EditText field) {
		return Float.parseFloat(field.getText().toString());
	}

	@Test
	public void convertsBarToTorrAndBack() {
		assertEquals("bar", spinner(R.id.spinner_left_unit).getSelectedItem().toString());
		assertEquals("Torr", spinner(R.id.spinner_right_unit).getSelectedItem().toString());
		tap(left);
		assertTrue(left.isFocused());
		press(R.id.btn_2, R.id.btn_comma, R.id.btn_5);
		assertEquals("2.5", left.getText().toString());
		assertEquals(1875.154, value(right), 0.001);
		units(1, 8); // Torr -> Pa: the left side is converted again
		// 2.5 bar is 2.5 × 100000 = 250000 Pa, within 0.1.
		assertEquals(250000, value(right), 0.1);

		right.requestFocus();
		// 50 typed into the Pa side gives 50 / 100000 = 5e-4 bar on the left; once the left unit
		// becomes mbar, the same 50 Pa reads 0.5.
		press(R.id.btn_clear_all, R.id.btn_5, R.id.btn_0);
		assertEquals(5e-4, value(left), 1e-9);
		units(6, 8); // bar -> mbar: the right side is converted again
		assertEquals(0.5, value(left), 1e-6);
	}

	@Test
	public void unitPairs() {
		// left unit, right unit, right value for 1 left: atm/Pa, psi/mbar, Torr/mTorr, kgf/cm²/kPa, mmHg/Pa, kgf/m²/hPa
		double[][] pairs = { { 0, 8, 101325 }, { 9, 6, 68.9476 }, { 10, 11, 1000 }, { 3, 5, 98.0665 }, { 7, 8, 133.3224 }, { 4, 2, 0.0980665 } };
		// The left field keeps focus, so each pair converts 1 of the left unit, with a tolerance
		// of 1e-5 relative to the expected value.
		left.requestFocus();
		for (double[] p : pairs) {
			units((int) p[0], (int) p[1]);
			// clear_all comes first, so the 1 replaces the previous entry instead of being
			// appended to it.
			press(R.id.btn_clear_all, R.id.btn_1);
			assertEquals(p[2], value(right), p[2] * 1e-5);
		}
	}

	@Test
	public void keypadRules() {
		left.requestFocus();
		int[] keys = { R.id.btn_0, R.id.btn_7, R.id.btn_comma, R.id.btn_comma, R.id.btn_5, R.id.btn_E, R.id.btn_E,
				R.id.btn_plus_minus, R.id.btn_3, R.id.btn_plus_minus, R.id.btn_clear_left };
		// The text after each key: a leading 0 is replaced, a second comma or E is ignored, ±
		// after E sets the exponent's sign, and clear_left deletes one character.
		String[] shown = { "0", "7", "7.", "7.", "7.5", "7.5E", "7.5E", "7.5E-", "7.5E-3", "7.5E+3", "7.5E+" };
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			assertEquals(shown[i], left.getText().toString());
		}
		// "7.5E+" is incomplete, so the right side still holds 7.5E+3, that is 7500 bar ×
		// 750.0617.
		assertEquals(7500 * 750.0617, value(right), 1); // from 7.5E+3, the last complete number
		// Four deletions run "7.5E+" → "7.5E" → "7.5" → "7." → "7", and 7 × 750.0617 = 5250.43
		// Torr.
		press(R.id.btn_clear_left, R.id.btn_clear_left, R.id.btn_clear_left, R.id.btn_clear_left);
		assertEquals("7", left.getText().toString());
		assertEquals(5250.43, value(right), 0.01);
		// Deleting the last digit leaves no number, and the right side shows 0.
		press(R.id.btn_clear_left);
		assertEquals(0, value(right), 0);
		press(R.id.btn_9, R.id.btn_clear_all);
		assertEquals("0|0", left.getText() + "|" + right.getText());
	}

	@Test
	public void signKeyGoesInFrontOrAfterE() {
		left.requestFocus();
		// Before any E, the sign key toggles a leading minus; after an E it acts on the exponent,
		// so two presses yield "-12E+3".
		press(R.id.btn_1, R.id.btn_2, R.id.btn_plus_minus);
		assertEquals("-12", left.getText().toString());
		assertEquals(-12 * 750.0617, value(right), 0.01);
		press(R.id.btn_E, R.id.btn_plus_minus, R.id.btn_3, R.id.btn_plus_minus);
		assertEquals("-12E+3", left.getText().toString());
		assertEquals(-12000 * 750.0617, value(right), 1);
	}
}
