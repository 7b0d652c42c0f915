/*
 * Shows the news list on a single screen and opens a separate activity for the chosen item. On
 * create it checks connectivity and starts NewsLoaderTask, which fetches a JSON array from the
 * news operation URL on a background thread and fills newslist. It then binds NewsListAdaptor to
 * that same list, so list positions match newslist indices. The options menu holds one
 * notification item whose title and click action are rebuilt before each display from the current
 * push registration state.
 */
package pv.evacuum.news;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import main.java.com.jalneren.gcm.GcmManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.holoeverywhere.widget.ListView;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.helper.notification.ServerUtilities;
import pv.evacuum.navigation.NavigationListActivity;

public class NewsActivity extends NavigationListActivity {

	private ArrayList<News> newslist = new ArrayList<News>();

	private AsyncTask<Void, Void, Void> mRegisterTask;

	private NewsLoaderTask mNewsLoaderTask;

	private String TAG = new String(NewsActivity.class.getSimpleName());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.v(TAG, "onCreate() ...");

		setContentView(R.layout.news);
		setTitle(R.string.nv_title_news);

		// Offline there is nothing to show, so the screen closes right after the toast instead of
		// staying blank.
		if (ConnectionHelper.isOnline(getApplicationContext())) {
			mNewsLoaderTask = new NewsLoaderTask();
			mNewsLoaderTask.execute();
		} else {
			Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * A rotation can destroy this screen while the list loads. The loading dialog is dismissed
	 * here with its window, so the task's own dismiss afterwards finds nothing to remove.
	 */
	@Override
	protected void onDestroy() {
		if (mNewsLoaderTask != null)
			mNewsLoaderTask.progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Added first, so it is the item that onPrepareOptionsMenu fetches at index 0.
		MenuItem menuItem = menu.add(R.string.mn_notification);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before every display of the menu, so the title and listener follow the registration
		// state at that moment: registered shows the disable action, otherwise the enable action.
		// Both actions pass the registration id that the GCM manager returns for this activity.
		MenuItem menuItem = menu.getItem(0);
		if (ServerUtilities.isRegistered(getApplicationContext())) {
			menuItem.setTitle(R.string.mn_notification_disable).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					ServerUtilities serverUtilities = new ServerUtilities();
					serverUtilities.unregister(getApplicationContext(), GcmManager.sharedInstance().getRegistrationId(NewsActivity.this));
					// False leaves the click to the normal menu handling after this listener.
					return false;
				}
			});

		} else {
			menuItem.setTitle(R.string.mn_notification_enable).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					ServerUtilities serverUtilities = new ServerUtilities();
					serverUtilities.register(getApplicationContext(), GcmManager.sharedInstance().getRegistrationId(NewsActivity.this));
					return false;
				}
			});

		}
		// True keeps the menu shown.
		return true;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Positions map straight to newslist, since the adapter is built over that list.
		String news_id = this.newslist.get(position).id;

		Intent i = new Intent(this, NewsTextActivity.class);
		// Passed under the key "news_id", the same key NewsDetailsFragment reads from its
		// activity's intent.
		i.putExtra("news_id", news_id);
		// start new Intent
		startActivity(i);
	}

	/**
	 * Loads the list once per creation of the activity; the dialog it opens before the request is
	 * closed in onPostExecute or by onDestroy.
	 */
	private class NewsLoaderTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog;
		private boolean failed;

		@Override
		protected void onPreExecute() {
			// Indeterminate, since the response size is unknown; kept in a field so onDestroy can
			// reach it.
			this.progressDialog = ProgressDialog.show(NewsActivity.this, "", getString(R.string.loading), true);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				HttpClient hc = new DefaultHttpClient();

				HttpGet get = new HttpGet(OperationHelper.getOperation(Operations.getNews, null));
				HttpResponse rp = hc.execute(get);

				// Any other status is not counted as a failure: the list stays empty and no error
				// toast appears.
				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// Get the response
					String result = EntityUtils.toString(rp.getEntity());

					JSONArray jsonArray = new JSONArray(result);

					// Each element needs newsId, message and date, and a missing key throws. Items
					// parsed before that point are kept. Example: if the fourth element lacks
					// date, three items show and the error toast appears.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject element = jsonArray.getJSONObject(i);

						News news = new News();

						news.id = element.getString("newsId");
						news.subject = element.getString("message");
						news.date = element.getString("date");

						// Appends to the activity's list from the background thread; the adapter
						// is only attached after this loop finishes.
						NewsActivity.this.newslist.add(news);

					}

				}

			} catch (Exception ex) {
				// Network and JSON failures all end here. onPostExecute still runs, shows whatever
				// was parsed and reports the error.
				Log.e("News", "API Fehler", ex);
				failed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			this.progressDialog.dismiss();
			if (failed)
				Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();

			// Binds the adapter over newslist itself, so the rows are exactly what doInBackground
			// added, even after a partial parse.
			NewsActivity.this.setListAdapter(new NewsListAdaptor(NewsActivity.this, R.layout.news_list_item, NewsActivity.this.newslist));

		}

	}

	private class NewsListAdaptor extends ArrayAdapter<News> {

		private ArrayList<News> news;

		public NewsListAdaptor(Context context, int textViewResourceId, ArrayList<News> items) {
			super(context, textViewResourceId, items);
			this.news = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list passes one and inflates a new row only
			// otherwise.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows use the platform two-line layout: the date in text1 above the subject in
				// text2.
				v = vi.inflate(android.R.layout.simple_list_item_2, null);
			}
			News o = news.get(position);
			TextView tt = (TextView) v.findViewById(android.R.id.text1);
			TextView bt = (TextView) v.findViewById(android.R.id.text2);
			tt.setText(o.date);
			bt.setText(o.subject);
			return v;
		}
	}

}
