/*
 * Shows one news item's text in a WebView and offers its PDF through the options menu. The item id
 * arrives through setNews, either from NewsFragmentActivity or from the host activity's intent
 * extra, and a load starts once the WebView exists. NewsTextLoaderTask fetches the item's JSON in
 * the background into myNewsText, then wraps the text in a small HTML page styled from the app
 * assets. openPdf reuses a PDF already saved on external storage or first downloads it with Ion,
 * then opens PDFActivity. The text load and the download share the progressDialog field.
 */
package pv.evacuum.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.api.PvHttpGet;
import pv.evacuum.catalog.ProductDetailsWebViewActivity;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.Language;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.pdf.PDFActivity;

public class NewsDetailsFragment extends Fragment {

	final static String ARG_POSITION = "position";
	private WebView webView;
	private NewsText myNewsText = new NewsText();
	private Language language = new Language();
	private String newsId = new String();
	private Handler mHandler = new Handler();
	private int mProgressStatus = 0;
	private ProgressBar mProgress;
	private ProgressDialog progressDialog;
	final String DESTINATION = "/download/evacuum/news/";
	final String FILENAME = "_news.pdf";
	private ProgressBar progressBar;

	public NewsDetailsFragment() {
	}

	/**
	 * Runs after onCreateView, so webView is already set and setNews loads at once when the intent
	 * carries "news_id".
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mProgress = (ProgressBar) getActivity().findViewById(R.id.progress_bar);
		Bundle extras = getActivity().getIntent().getExtras();
		if (extras != null) {
			News news = new News();
			news.id = extras.getString("news_id");
			setNews(news);
		}
	}

	/**
	 * Can be called before the view exists, as NewsFragmentActivity does for a new fragment; the
	 * id is then only stored and onCreateView starts the load.
	 */
	public void setNews(News news) {
		newsId = news.id;
		if (webView != null) {
			reload();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.news_details_fragment, container, false);

		webView = (WebView) view.findViewById(R.id.wb_fragment_news_text);
		// An id of length zero means no item was set yet, so no request is made.
		if (newsId.length() > 0) {
			reload();
		}

		return view;
	}

	/**
	 * Offline, the whole host activity is finished after the toast, not just this fragment.
	 */
	public void reload() {
		if (ConnectionHelper.isOnline(getActivity().getApplicationContext())) {
			NewsTextLoaderTask newsTextLoaderTask = new NewsTextLoaderTask();
			newsTextLoaderTask.execute();
		} else {
			Toast.makeText(getActivity().getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}

	}

	/**
	 * A rotation can destroy this screen while the text loads. The loading dialog is dismissed
	 * here with its window, so the task's own dismiss afterwards finds nothing to remove.
	 */
	@Override
	public void onDestroy() {
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		// The PDF URL is only logged here; the click handler reaches openPdf, which reads
		// myNewsText.pdf again, so the item works after the text loads later.
		String pdfUrl = new String(myNewsText.pdf);
		Log.v("More", pdfUrl);

		MenuItem item = menu.add(R.string.mn_open_pdf).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				openPdf();
				return false;
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	public void openPdf() {

		// The cached file sits directly in the storage root, named by the news id plus the suffix.
		// For example, id 42 gives <storage>/42_news.pdf. A saved file is reused instead of
		// downloaded again.
		File pdfFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + newsId + FILENAME);

		if (pdfFile.exists()) {
			startPdfActivity(pdfFile);
		} else {
			// A new dialog is made for each download and handed to Ion for progress; keeping it in
			// the field lets onDestroy close it.
			this.progressDialog = new ProgressDialog(getActivity());

			// Ion loads myNewsText.pdf and writes it to pdfFile, then calls back with the file or
			// an exception.
			Ion.with(getActivity().getApplicationContext()).load(myNewsText.pdf).progressDialog(this.progressDialog).write(pdfFile)
					.setCallback(new FutureCallback<File>() {
						@Override
						public void onCompleted(Exception e, File file) {
							// A failed download leaves no partial file behind, so the next try loads it
							// again. Back may have closed this fragment while the file was loading.
							if (file == null)
								pdfFile.delete();
							if (getActivity() == null)
								return;
							if (file != null)
								startPdfActivity(file);
							else
								showToastMessage(getString(R.string.tx_error_loading_pdf));
						}
					});
		}
	}

	private void startPdfActivity(File file) {
		// Passes the local path, not the download URL, under "pdfPath".
		Intent i = new Intent(getActivity(), PDFActivity.class);
		i.putExtra("pdfPath", file.getPath());
		getActivity().startActivity(i);
	}

	private void showToastMessage(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	private void viewWebViewWithUrl(String url, String loadJson) {
		Intent i = new Intent(getActivity(), ProductDetailsWebViewActivity.class);

		i.putExtra("url", url);
		i.putExtra("loadJson", loadJson);

		startActivity(i);

	}

	/**
	 * Reads newsId when its background step runs, so it loads whichever item was set last.
	 */
	private class NewsTextLoaderTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Stored in the fragment's field rather than in the task, so that onDestroy can
			// dismiss it.
			progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {

				HttpClient hc = new DefaultHttpClient();

				PvHttpGet get = new PvHttpGet(OperationHelper.getOperation(Operations.getNewsText, newsId), getActivity());
				HttpResponse rp = hc.execute(get);

				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// Get the response
					String result = EntityUtils.toString(rp.getEntity());
					// Parse the string into JSONArray
					JSONArray jsonArray = new JSONArray(result);

					// Only the first array element is read; an empty array throws, which the catch
					// below logs.
					JSONObject element = jsonArray.getJSONObject(0);

					myNewsText.date = element.getString("title");
					myNewsText.pdf = element.getString("pdf");

					Log.d("PDF", element.getString("pdf"));

					myNewsText.title = element.getString("title");
					myNewsText.text = element.getString("text");

				}

			} catch (Exception ex) {
				// Failures are only logged; myNewsText keeps its earlier values and onPostExecute
				// renders those.
				Log.e("News", "API Fehler", ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();

			// The text is inserted as raw HTML into a fixed page with a stylesheet link and a
			// UTF-8 meta tag.
			String html = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"default.css\"><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head><body>"
					+ myNewsText.text + "</body></html>";
			webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "utf-8", "file:///android_asset/html/error.html");
		}

	}

}
