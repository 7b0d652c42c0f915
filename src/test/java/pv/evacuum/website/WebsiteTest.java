/*
 * Runs WebsiteActivity under Robolectric twice: first with the default network, where its WebView
 * must have loaded the site's URL, then with no active network, where it must toast the offline
 * message and finish.
 */
package pv.evacuum.website;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

	@Test
	public void loadsTheWebsiteOrToastsOffline() {
		WebsiteActivity activity = Robolectric.buildActivity(WebsiteActivity.class).setup().get();
		// The cast assumes the WebView is the first child of the activity's content frame;
		// wrapping it in another layout makes this lookup fail.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.company-website.example", shadowOf(web).getLastLoadedUrl());

		// The first activity was set up before this, so it saw Robolectric's default connected
		// network; only activities built after this line see no network.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		activity = Robolectric.buildActivity(WebsiteActivity.class).setup().get();
		assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
