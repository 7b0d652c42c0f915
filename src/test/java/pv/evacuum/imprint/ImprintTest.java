/*
 * Checks ImprintActivity: reached through the navigation, it loads its page into a WebView with a
 * base URL in the app's HTML assets, and without a network it toasts and finishes.
 */
package pv.evacuum.imprint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import pv.evacuum.*;
import pv.evacuum.navigation.Navigate;

@RunWith(RobolectricTestRunner.class)
public class ImprintTest {

	@Test
	public void showsTheImprint() throws Exception {
		ImprintActivity activity = Navigate.to(5);
		// The WebView is the content view's first child; its page arrives asynchronously, hence
		// the wait for loadDataWithBaseURL.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(Await.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		LoadDataWithBaseURL shown = shadowOf(web).getLastLoadDataWithBaseURL();
		assertTrue(shown.data.endsWith("</head><h1>Evacuum GmbH</h1><p>Musterstra\u00dfe 1<br>12345 Musterstadt</p><p>Phone +49 1234 5678-0</p>"));
		assertEquals("file:///android_asset/html/", shown.baseUrl);
	}

	@Test
	public void offlineShowsToast() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The network is off before the activity is built, so setup() alone must yield both the
		// toast and the finish.
		ImprintActivity activity = Robolectric.buildActivity(ImprintActivity.class).setup().get();
		assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
