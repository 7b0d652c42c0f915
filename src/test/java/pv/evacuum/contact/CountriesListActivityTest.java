/*
 * Checks CountriesListActivity, which is started with a "department" extra. Online, it lists that
 * department's countries as Country items and returns the tapped one's name in the "country"
 * result extra. Offline, it toasts the connection error and finishes without setting a result.
 */
package pv.evacuum.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pv.evacuum.Await;
import pv.evacuum.R;
import pv.evacuum.Stub;

@RunWith(RobolectricTestRunner.class)
public class CountriesListActivityTest {

	@Before
	public void setUp() {
		Stub.server();
	}

	@Test
	public void listsDepartmentCountriesAndReturnsThePickedOne() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountriesListActivity.class).putExtra("department", "Sales");
		CountriesListActivity activity = Robolectric.buildActivity(CountriesListActivity.class, intent).setup().get();
		// The list fills asynchronously, so the test waits for an adapter holding four items: the
		// Sales countries, one entry per country even where two contacts share one.
		assertTrue(Await.until(() -> activity.getListAdapter() != null && activity.getListAdapter().getCount() == 4));
		ListAdapter list = activity.getListAdapter();
		String names = "";
		for (int i = 0; i < list.getCount(); i++) names += ((Country) list.getItem(i)).name + ",";
		assertEquals("Germany,France,United States,Japan,", names);

		// Position 2 is United States. The tap must set RESULT_OK with that name and finish
		// immediately, with no wait in between.
		shadowOf(activity.getListView()).performItemClick(2);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("United States", shadowOf(activity).getResultIntent().getStringExtra("country"));
	}

	@Test
	public void offlineShowsConnectionErrorAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountriesListActivity.class).putExtra("department", "Sales");
		// create() alone is enough, since the check and toast run in onCreate; no result is set,
		// so the code stays RESULT_CANCELED, an Activity's default.
		CountriesListActivity activity = Robolectric.buildActivity(CountriesListActivity.class, intent).create().get();
		assertEquals(activity.getString(R.string.tx_connetion_error), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
