/*
 * Checks that the launcher activity starts in list navigation on its first entry, with six entries
 * and the title "News". It then waits for the news list to show the three entries the stub server
 * returns.
 */
package pv.evacuum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pv.evacuum.news.NewsListFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() {
		// Starts the local server once and points the app's URLs at it before each test.
		Stub.server();
	}

	@Test
	public void startsWithNavigationListAndNews() throws Exception {
		// setup runs the activity through create, start and resume.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(0, bar.getSelectedNavigationIndex());
		assertEquals(6, bar.getNavigationItemCount());
		assertEquals("News", activity.getTitle().toString());

		NewsListFragment list = (NewsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.news_fragment_container);
		// The list loads asynchronously, so the test polls until the adapter exists and holds
		// three rows.
		assertTrue(Await.until(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 3));
	}
}
