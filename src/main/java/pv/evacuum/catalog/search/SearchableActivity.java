package pv.evacuum.catalog.search;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.catalog.Entry;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.Language;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;

/**
 * List screen started by a search intent; it fetches matching entries and lists their names.
 */
public class SearchableActivity extends ListActivity {

	private ArrayList<Entry> entries = new ArrayList<Entry>();

	@Override
	protected void onCreate(Bundle savedInstanceState){

		Intent intent = this.getIntent();

		// Only ACTION_SEARCH intents start a search; any other intent leaves the list empty.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			String query = intent.getStringExtra(SearchManager.QUERY);

			doMySearch(query);
		}

		super.onCreate(savedInstanceState);
		
		Log.d("language", Language.getShortLanguage());
	}

	private void doMySearch(String query) {

		// Without a connection no task starts and the screen closes after the toast.
		if (ConnectionHelper.isOnline(this.getApplicationContext())) {
			// ok
			new SearchTask(query).execute();
		} else {
			// no connection
			Toast.makeText(getApplicationContext(),
					getString(R.string.tx_connetion_error),
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Started activities report failure with RESULT_CANCELED and an optional "error" extra
		// holding a string resource id; no_data is the fallback.
		if (resultCode == RESULT_CANCELED && data != null) {

			int error = data.getIntExtra("error", R.string.no_data);
			Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// position indexes entries, the same list handed to the adapter, so rows and entries line
		// up.
		Log.d("Entry nextView", entries.get(position).nextView.toString() );
	}

	private class EntryListAdaptor extends ArrayAdapter<Entry> {

		/**
		 * This is the outer entries list, since SearchTask passes that list in.
		 */
		private ArrayList<Entry> entries;

		public EntryListAdaptor(Context context, int textViewResourceId,
				ArrayList<Entry> items) {
			super(context, textViewResourceId, items);
			this.entries = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Rows are recycled; a layout is inflated only when there is no view to reuse.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(android.R.layout.simple_list_item_1, null);
			}

			// aktuelle Entry von entries Liste:
			Entry o = entries.get(position);

			TextView text = (TextView) v.findViewById(android.R.id.text1);

			// The stripped name is written back into the entry, so the list keeps plain text after
			// the first display.
			o.name = Html.fromHtml(o.name).toString();

			text.setText(o.name);
			return v;
		}
	}

	/**
	 * Runs the search request off the UI thread, fills entries, then shows the list or closes the
	 * screen.
	 */
	private class SearchTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;
		private String _query = new String();
		private boolean failed;

		public SearchTask(String query) {
			_query = query;
		}

		@Override
		protected void onPreExecute() {
			/* Gibt Meldung vor dem Laden das laden aus */
			progressDialog = ProgressDialog.show(SearchableActivity.this, "",
					SearchableActivity.this.getString(R.string.loading), true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			/* Erstelle HTTP Util */
			HttpClient hc = new DefaultHttpClient();
			try {
				/* und ein Http Get, mit der Api URL */
				HttpGet get = new HttpGet(OperationHelper.getOperation(
						Operations.search, _query));
				
				Log.d("URL", OperationHelper.getOperation(
						Operations.search, _query));

				HttpResponse rp = hc.execute(get);

				// Any status other than 200 adds nothing, which leads to the "no data" toast and
				// finish.
				if (rp.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {

					// has to be a string for the json
					String result = EntityUtils.toString(rp.getEntity());

					/* Parse diesen String als JSON */
					JSONObject root = new JSONObject(result);

					root.toJSONArray(root.names());

					Log.d("root Keys", root.keys().toString());

					// The response object maps a section name to an array of entries; each entry
					// keeps its key as section.
					Iterator<String> ji = root.keys();

					// more like foreach(String key : root.keys())
					while (ji.hasNext()) {
						String key = ji.next();

						JSONArray jsonArray = new JSONArray(root.get(key)
								.toString());

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject element = jsonArray.getJSONObject(i);
							Entry entry = new Entry();
							// getString throws on a missing field, which ends parsing; entries
							// added before that stay in the list.
							entry.name = element.getString("name");
							entry.section = key;
							entry.id = element.getString("pdoId");
							entry.nextView = element.getString("nextView");
							entries.add(entry);

						} // loop2
					}// loop1
				}// if
			} catch (Exception e) {
				// The UI gets whatever was collected; a failure is reported when nothing was.
				Log.e("News", "API Fehler", e);
				failed = true;
			} finally {
				hc.getConnectionManager().shutdown();
			}
			return null;
		}// method

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();

			/* Stimmt eine Liste von Entries? */
			if (!entries.isEmpty()) {
				/* Baue den Adapter auf */
				/* Erstelle die EntryListAdaptor Liste und übergebe die entries liste */
				setListAdapter(new EntryListAdaptor(SearchableActivity.this,
						android.R.layout.simple_list_item_1, entries));
			}

			else {
				Toast.makeText(getApplicationContext(),
						getString(failed ? R.string.tx_connetion_error : R.string.no_data), Toast.LENGTH_SHORT).show();
				finish();
			}

		}// method

	}// inner class
}// class
