/*
 * Shows the online compendium in a full-screen WebView in the current language, and closes itself
 * with a toast when the device is offline. An inner WebViewClient keeps every link inside the view
 * and shows a loading dialog until a page, including any redirects, has finished. Back and forward
 * come from the menu, the back key and horizontal flings, all stepping through the WebView
 * history. The menu also opens OfflineCompendiumDialog to get the PDF.
 */
package pv.evacuum.compendium;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import pv.evacuum.R;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.Language;
import pv.evacuum.navigation.NavigationActivity;

public class CompendiumActivity extends NavigationActivity {

	/**
	 * Created in onCreate only when online, and replaced in onPageStarted whenever the previous
	 * dialog has been closed.
	 */
	public ProgressDialog progressDialog;
	private WebView browse;

	/**
	 * Swipe limits in pixels, and in pixels per second for velocity, matching the units
	 * GestureDetector reports.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.nv_title_compendium);
		browse = new WebView(this);
		setContentView(browse);
		browse.getSettings().setSupportZoom(true);
		browse.getSettings().setBuiltInZoomControls(true);
		browse.getSettings().setJavaScriptEnabled(true);
		browse.setWebViewClient(new InsideWebViewClient());

		String url = "http://www.handbook-portal.example/cms/?lang="
				+ Language.getShortLanguage();

		// When offline, finish() closes the activity, but onCreate still runs to its end, so the
		// gesture setup below still happens.
		if (ConnectionHelper.isOnline(getApplicationContext())) {
			browse.loadUrl(url);
			progressDialog = ProgressDialog.show(this, "",
					getString(R.string.loading), true);
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT)
					.show();
			finish();
		}

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		browse.setOnTouchListener(gestureListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.compendium_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final boolean handled;
		// Back shares back() with the back key, so on the first page it closes the activity
		// instead of doing nothing.
		if (item.getItemId() == R.id.mn_back) {
			back();
			handled = true;

		} else if (item.getItemId() == R.id.mn_forward) {
			browse.goForward();
			handled = true;

		} else if (item.getItemId() == R.id.mn_offline_compendium) {
			FragmentManager fm = getSupportFragmentManager();
			OfflineCompendiumDialog dialog = new OfflineCompendiumDialog();
			dialog.show(fm);
			handled = true;

		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		back();
	}

	/**
	 * Steps back in the WebView history; with no history left, it leaves the activity.
	 */
	private void back() {
		if (browse.canGoBack()) {
			browse.goBack();
		} else {
			finish();
		}
	}

	private void forward() {
		if (browse.canGoForward())
			browse.goForward();
	}

	private class InsideWebViewClient extends WebViewClient {
		/**
		 * loadingFinished is false while a load is in progress. redirect marks that a new URL was
		 * requested before the current one finished.
		 */
		boolean loadingFinished = true;
		boolean redirect = false;

		@Override

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL requested while a load is still under way counts as a redirect, for example a
			// link whose target forwards to another page.
			if (!loadingFinished) {
				redirect = true;
			}

			loadingFinished = false;
			// Loading the URL in this view and returning true keeps navigation inside the WebView
			// instead of handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingFinished = false;

			if (!progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(CompendiumActivity.this,
						"", getString(R.string.loading), true);
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Trace for link A forwarding to B. A's override sets loadingFinished false, and B's
			// override sets redirect true. A's onPageFinished keeps the dialog open and clears
			// redirect. B's onPageFinished sets loadingFinished true and dismisses the dialog.
			if (!redirect) {
				loadingFinished = true;
			}

			if (loadingFinished && !redirect) {
				progressDialog.dismiss();
			} else {
				redirect = false;
			}
		}
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			try {
				// Rejects flings that drift more than 250 px vertically, so scrolling is not taken
				// as a swipe. Otherwise a move of over 120 px at over 200 px/s counts:
				// right-to-left goes forward, left-to-right goes back.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					forward();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					back();
				}
			} catch (Exception e) {
			}
			// Returning false reports the fling as unhandled to the touch listener, so the WebView
			// still processes the event.
			return false;
		}
	}
}
