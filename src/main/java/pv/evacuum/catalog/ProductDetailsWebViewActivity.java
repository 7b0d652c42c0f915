/*
 * Shows a product page in a full-screen WebView built in code. The "url" extra is loaded directly,
 * or, when "loadJson" is "true", it is fetched on a background task as a JSON array whose first
 * element supplies the image URL to display. JavaScript is turned on only when a connection is
 * found; otherwise a toast appears and the activity finishes. With no extras, nothing is loaded.
 */
package pv.evacuum.catalog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.helper.ConnectionHelper;

public class ProductDetailsWebViewActivity extends Activity {
    private WebView browse;

    private String _url;

    private WebViewClient clientBrowse;

    private ProgressDialog browseprogressDialog;

    private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    private String _loadJson;

    /**
     * Filled by JsonLoader on a worker thread and read in onPostExecute on the UI thread;
     * AsyncTask runs those two steps in that order.
     */
    private ArrayList<Entry> entries = new ArrayList<Entry>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientBrowse = new WebViewClient();
        browse = new WebView(this);
        browse.setWebViewClient(clientBrowse);

        setContentView(browse);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this._url = extras.getString("url");
            this._loadJson = extras.getString("loadJson");
            browse.getSettings().setSupportZoom(true);
            browse.getSettings().setBuiltInZoomControls(true);

            // Compared as text, so only the exact string "true" takes the JSON path; a missing
            // extra loads _url directly.
            if ("true".equals(_loadJson)) {
                new JsonLoader().execute();

            } else {
                browse.loadUrl(_url);
                Log.d("URL", _url);
            }

            // This online check runs after loading has started, so a page or task may already be
            // under way when finish() is called.
            if (ConnectionHelper.isOnline(getApplicationContext()))
                browse.getSettings().setJavaScriptEnabled(true);
            else {
                Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    // ------------------------------------------------------------------
    // Read JSON
    // ------------------------------------------------------------------
    private class JsonLoader extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(ProductDetailsWebViewActivity.this, "", getString(R.string.loading), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                HttpClient hc = new DefaultHttpClient();
                HttpGet get = new HttpGet(_url);
                HttpResponse rp = hc.execute(get);

                // Any status other than 200 leaves entries empty, which onPostExecute reports as
                // no data.
                if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(rp.getEntity());
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject element = jsonArray.getJSONObject(i);
                        Entry entry = new Entry();
                        // The two keys are tried in turn: when both exist, "Kennlinie" overwrites
                        // "Massbild", and a missing key leaves the earlier value, or null.
                        try {
                            entry.image = element.getString("Massbild");
                        } catch (Exception e) {
                        }
                        try {
                            entry.image = element.getString("Kennlinie");
                        } catch (Exception e) {
                        }
                        
                        // An entry is added even when neither key is present, with its image left
                        // null.
                        entries.add(entry);

                    }
                }
            } catch (Exception e) {
                // Network, read and JSON errors all land here, keeping whatever entries were added
                // before the failure.
                Log.e("News", "API Fehler", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // Only the first entry's image is shown; if it is null, toString throws and the catch
            // reports no data.
            if (!entries.isEmpty()) {
                try {
                    browse.loadUrl(entries.get(0).image.toString());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    finish();
                }

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

}
