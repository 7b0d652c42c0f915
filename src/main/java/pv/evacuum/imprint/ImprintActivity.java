/*
 * On create, the activity checks connectivity. Offline, it toasts an error and finishes. Online,
 * it runs an inner task that fetches the imprint JSON and keeps the first entry's text. Once the
 * task finishes, that text is wrapped in an HTML head and loaded into a full-screen WebView. The
 * task writes imprintText and the activity's WebView is read only after the task completes.
 */
package pv.evacuum.imprint;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import pv.evacuum.R;
import pv.evacuum.api.PvHttpGet;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.navigation.NavigationActivity;

/**
 * Shows the imprint from the web service in a WebView, the way NewsTextActivity shows a news text.
 */
public class ImprintActivity extends NavigationActivity {

	private WebView webView;
	/**
	 * Starts empty, so a failed request still renders the HTML head and an otherwise blank page.
	 */
	private String imprintText = new String();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.nv_title_imprint);

		// The WebView is the whole content view, created in code rather than from a layout.
		webView = new WebView(this);
		setContentView(webView);

		if (ConnectionHelper.isOnline(getApplicationContext())) {
			new ImprintLoaderTask().execute();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Non-static inner task, so it reads and writes the activity's fields directly.
	 */
	private class ImprintLoaderTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Indeterminate dialog shown before the request starts. It is dismissed in
			// onPostExecute whatever the outcome.
			progressDialog = ProgressDialog.show(ImprintActivity.this, "", getString(R.string.loading), true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient hc = new DefaultHttpClient();
				PvHttpGet get = new PvHttpGet(OperationHelper.getOperation(Operations.getImprint, null), ImprintActivity.this);
				HttpResponse rp = hc.execute(get);
				// Only a 200 answer is parsed. Any other status keeps the empty text.
				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					JSONArray jsonArray = new JSONArray(EntityUtils.toString(rp.getEntity()));
					// The answer must be an array. Only the first object's "text" is used.
					imprintText = jsonArray.getJSONObject(0).getString("text");
				}
			} catch (Exception e) {
				Log.e("Imprint", "API Fehler", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// The head links a stylesheet by a relative name and declares UTF-8, so non-ASCII
			// characters in the text display correctly.
			String html = "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"default.css\"><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head>" + imprintText;
			// The asset base URL makes "default.css" resolve to html/default.css in the app's
			// assets.
			webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "utf-8", null);
		}
	}
}
