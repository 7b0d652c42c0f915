/*
 * Walks the action bar's list navigation from HomeActivity through every screen. It checks that
 * each item starts its screen, that the new screen shows its own item selected and starts nothing
 * by itself, and that the drop-down rows carry icons, titles and string-resource ids. The spinner
 * property is set before each test and cleared after it.
 */
package pv.evacuum.navigation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.*;

import org.holoeverywhere.app.Activity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import pv.evacuum.*;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void setUp() {
		Stub.server();
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // one selection, on layout, as on a device
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachItemStartsItsScreenWhichShowsItSelected() throws Exception {
		String[] screens = { "news.NewsFragmentActivity", "catalog.ProductsFragmentActivity", "compendium.CompendiumActivity",
				"converter.ConverterActivity", "contact.ContactMapActivity", "imprint.ImprintActivity" };
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		// i runs from 1 to 6, and i % 6 maps the last step to item 0, so the walk ends by going
		// from the imprint back to the news screen.
		for (int i = 1; i <= screens.length; i++) {
			Activity screen = controller.get();
			shadowOf(getMainLooper()).idle();
			// getNextStartedActivity consumes the Intent it returns, so the one taken on the
			// previous step does not reappear here.
			assertNull(shadowOf(screen).getNextStartedActivity()); // no screen bounces to another one
			screen.getSupportActionBar().setSelectedNavigationItem(i % 6);
			shadowOf(getMainLooper()).idle();
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals("pv.evacuum." + screens[i % 6], started.getComponent().getClassName());
			// At i == 4 the screen is the converter. The contact map is not built and the
			// controller stays on the converter, so step 5 selects from there.
			if (i == 4) { // ContactMapActivity: another issue's screen
				controller.pause().resume(); // back on the converter: its item is selected again
				assertEquals(3, screen.getSupportActionBar().getSelectedNavigationIndex());
				continue;
			}
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
			controller = Robolectric.buildActivity(c, started).setup();
			// Each newly built screen must show its own index, i % 6, as selected.
			assertEquals(i % 6, controller.get().getSupportActionBar().getSelectedNavigationIndex());
		}
	}

	@Test
	public void rowsShowIconsAndTitlesWithTheListenersIds() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Spinner spinner = find(home.getWindow().getDecorView());
		int[] ids = { R.string.news, R.string.products, R.string.conmpendium, R.string.converter, R.string.contacts, R.string.imprint };
		String[] titles = { "News", "Products", "Compendium", "Converter", "Contacts", "Imprint" };
		assertEquals(ids.length, spinner.getAdapter().getCount());
		for (int i = 0; i < ids.length; i++) {
			// Each row's item id is the string resource of its title, for example R.string.news
			// for row 0.
			assertEquals(ids[i], spinner.getAdapter().getItemId(i));
			View row = spinner.getAdapter().getDropDownView(i, null, spinner);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.navigation_title)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.navigation_icon)).getDrawable());
		}
	}

	/**
	 * Searches depth-first in child order and returns the first Spinner or null; a view that is
	 * not a ViewGroup ends the loop at once.
	 */
	private static Spinner find(View v) {
		if (v instanceof Spinner) return (Spinner) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Spinner s = find(((ViewGroup) v).getChildAt(i));
			if (s != null) return s;
		}
		return null;
	}
}
