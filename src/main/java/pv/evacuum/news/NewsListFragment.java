/*
 * Loads the news list into a list fragment for NewsFragmentActivity and hands clicked items to
 * that activity. NewsLoaderTask fetches a JSON array in the background into newslist and binds
 * NewsListAdaptor over that list once it finishes. When the host shows a detail fragment beside
 * the list, the first item is shown straight away. The m_loaded flag keeps the same instance from
 * fetching and appending again when onActivityCreated runs once more, such as on return from the
 * back stack.
 */
package pv.evacuum.news;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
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
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;

public class NewsListFragment extends ListFragment {

	private ArrayList<News> newslist = new ArrayList<News>();

	private AsyncTask<Void, Void, Void> mRegisterTask;
	private Boolean m_loaded = false;
	String TAG = new String("NavigationListActivity");

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Offline, only a toast is shown and m_loaded stays false, so a later onActivityCreated
		// tries again.
		if (!m_loaded) {
			if (ConnectionHelper.isOnline(getActivity().getApplicationContext())) {
				NewsLoaderTask newsLoaderTask = new NewsLoaderTask();
				newsLoaderTask.execute();
			} else {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		displayNewsItem(newslist.get(position));
	}

	public void displayNewsItem(News news) {
		// The host must be NewsFragmentActivity; the cast fails in any other activity.
		NewsFragmentActivity act = (NewsFragmentActivity) getActivity();
		act.onNewsSelected(news);
	}

	private class NewsLoaderTask extends AsyncTask<Void, Void, Void> {

		private boolean failed;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				HttpClient hc = new DefaultHttpClient();

				HttpGet get = new HttpGet(OperationHelper.getOperation(Operations.getNews, null));
				HttpResponse rp = hc.execute(get);

				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// Get the response
					String result = EntityUtils.toString(rp.getEntity());

					JSONArray jsonArray = new JSONArray(result);

					// A missing key in any element throws; earlier elements stay in the list and
					// failed triggers the toast.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject element = jsonArray.getJSONObject(i);

						News news = new News();

						news.id = element.getString("newsId");
						news.subject = element.getString("message");
						news.date = element.getString("date");

						// Appended from the background thread; the adapter is attached only in
						// onPostExecute.
						newslist.add(news);

					}

				}

			} catch (Exception ex) {
				Log.e("News", "API Fehler", ex);
				failed = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Set even after a failure, so this instance does not fetch again and keeps the
			// partial or empty list.
			m_loaded = true;

			// The fragment may have left its activity while the request ran; then nothing is
			// bound.
			if (getActivity() != null) {

				if (failed)
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
				setListAdapter(new NewsListAdaptor(NewsListFragment.this, R.layout.news_list_item, newslist));

				NewsFragmentActivity fragmentActivity = (NewsFragmentActivity) getActivity();
				NewsDetailsFragment newsDetailsFragment = (NewsDetailsFragment) fragmentActivity.getSupportFragmentManager().findFragmentById(
						R.id.news_details_fragment);

				// In the two-pane case the detail fragment is found by id, so the first item fills
				// it without a click. Example: with three items loaded, item 0 is shown.
				if (!newslist.isEmpty() && newsDetailsFragment != null) {
					displayNewsItem(newslist.get(0));
				}

			}

		}

	}

	private class NewsListAdaptor extends ArrayAdapter<News> {

		private ArrayList<News> news;

		public NewsListAdaptor(NewsListFragment newsListFragment, int textViewResourceId, ArrayList<News> items) {
			super(newsListFragment.getActivity(), textViewResourceId, items);
			this.news = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Inflates news_list_item only when no recycled row is passed in; toptext gets the
			// date and bottomtext the subject.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.news_list_item, null);
			}
			News o = news.get(position);
			TextView tt = (TextView) v.findViewById(R.id.toptext);
			TextView bt = (TextView) v.findViewById(R.id.bottomtext);
			tt.setText(o.date);
			bt.setText(o.subject);
			return v;
		}
	}

}
