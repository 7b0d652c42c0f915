/*
 * Opens a fixed site in a full-screen WebView with zoom and JavaScript turned on, and closes the
 * screen when there is no connection. InsideWebViewClient keeps every link the user follows inside
 * the same WebView instead of handing it to a browser app.
 */
package pv.evacuum.website;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import pv.evacuum.R;
import pv.evacuum.helper.ConnectionHelper;

public class WebsiteActivity extends Activity{
	private static final FrameLayout.LayoutParams ZOOM_PARAMS =
			new FrameLayout.LayoutParams( 
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM
					);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WebView browse = new WebView(this);
		setContentView(browse);

		browse.getSettings().setSupportZoom(true);
		browse.getSettings().setBuiltInZoomControls(true);
		browse.getSettings().setJavaScriptEnabled(true);

		// The client is set before loadUrl, so redirects of the first page also stay in this view.
		browse.setWebViewClient(new InsideWebViewClient());
		
        if (ConnectionHelper.isOnline(getApplicationContext())){
            browse.loadUrl("http://www.company-website.example");
        }
        else {
            Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
            // Offline, the activity finishes right after the toast, so no empty WebView is left on
            // screen.
            finish();
        }
	}

	private class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after the explicit loadUrl tells the WebView the navigation has been
			// handled here.
			return true;
		}
	}
}
