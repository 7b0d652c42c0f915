/*
 * Shows one news article's text in a full-screen WebView, using a background task that fetches
 * JSON keyed on the "news_id" intent extra, and can also fetch and open the article's PDF.
 * onCreate checks connectivity and then starts NewsTextLoaderTask. That task shows a loading
 * dialog, fills the shared myNewsText on a worker thread, and on the UI thread wraps the text in
 * an HTML head that links an asset stylesheet. saveFile passes the PDF URL held in myNewsText to
 * FileDownloader, so it has a URL only after the loader has filled it. openPdf builds the same
 * external-storage path from DESTINATION, newsId and FILENAME and hands the file to an external
 * PDF viewer.
 */
package pv.evacuum.news;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import pv.evacuum.R;
import pv.evacuum.catalog.ProductDetailsWebViewActivity;
import pv.evacuum.helper.ConnectionHelper;
import pv.evacuum.helper.FileDownloader;
import pv.evacuum.helper.Language;
import pv.evacuum.helper.OperationHelper;
import pv.evacuum.helper.Operations;
import pv.evacuum.navigation.NavigationActivity;

public class NewsTextActivity extends NavigationActivity{

	private ProgressBar mProgress;
	private ProgressBar progressBar;
	private ProgressDialog progressDialog;
	private NewsText myNewsText = new NewsText();
	private Language language = new Language();
	private String newsId = new String();
	private Handler mHandler = new Handler();
	private int mProgressStatus = 0;
	/**
	 * DESTINATION and FILENAME together form the PDF path under external storage; for news id "42"
	 * the file is DESTINATION followed by "42_news.pdf". saveFile and openPdf both build it this
	 * way, so they must stay in step.
	 */
	final String DESTINATION = "/download/evacuum/news/";
	final String FILENAME = "_news.pdf";

	private WebView webView;
	private NewsTextLoaderTask mNewsTextLoaderTask;

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_text);

		// Prepare your loading bar
		mProgress = (ProgressBar) findViewById(R.id.progress_bar);

		webView = new WebView(this);
		// The second setContentView replaces the news_text layout with the WebView, so that layout
		// is no longer on screen; mProgress was looked up before the swap.
		setContentView(webView);

		Bundle extras = getIntent().getExtras();
		// With no extras no task starts, the WebView stays empty and newsId keeps its empty
		// default.
		if(extras !=null)
		{
			newsId = extras.getString("news_id");
			if (ConnectionHelper.isOnline(getApplicationContext())){
				mNewsTextLoaderTask = new NewsTextLoaderTask();
				mNewsTextLoaderTask.execute();}
            else {
                Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
				// Without a connection the screen closes at once rather than showing an empty
				// page.
				finish();
            }

		}
	}

	/**
	 * A rotation can destroy this screen while the text loads. The loading dialog is dismissed
	 * here with its window, so the task's own dismiss afterwards finds nothing to remove.
	 */
	@Override
	protected void onDestroy() {
		if (mNewsTextLoaderTask != null)
			mNewsTextLoaderTask.progressDialog.dismiss();
		super.onDestroy();
	}

    public void saveFile()
	{	
		// The URL comes from myNewsText.pdf, which stays null until the loader task has parsed a
		// response.
		FileDownloader fileDownload = new FileDownloader(myNewsText.pdf,DESTINATION, newsId + FILENAME, this);
		fileDownload.setProgressBar(progressBar);
		if (ConnectionHelper.isOnline(getApplicationContext())){
			fileDownload.execute();}
		else {
            Toast.makeText(getApplicationContext(), getString(R.string.tx_connetion_error), Toast.LENGTH_SHORT).show();
			// Offline, the whole activity finishes, not just the download.
			finish();
		}
	}

	public void openPdf()
	{
		// This is the activity's own progressDialog field, separate from the loader task's dialog
		// of the same name.
		if (progressDialog != null)
			progressDialog.dismiss();
		File DataRoot = Environment.getExternalStorageDirectory();
		File file = new File(DataRoot, DESTINATION + newsId + FILENAME);
		if (file.exists()) {
			Uri path = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			try
			{
				startActivity(intent);
			}
			catch (ActivityNotFoundException e) 
			{
				// ActivityNotFoundException is thrown when no installed app handles the
				// application/pdf type.
				Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
			}
		}
        else {
            showToastMessage(getString(R.string.tx_offline_file_not_exist));
        }
	}
	
	private void showToastMessage(final String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The URL and the JSON flag travel to ProductDetailsWebViewActivity as the string extras "url"
	 * and "loadJson".
	 */
	private void viewWebViewWithUrl(String url, String loadJson){
		Intent i = new Intent(this, ProductDetailsWebViewActivity.class);
		i.putExtra("url", url);
		i.putExtra("loadJson", loadJson);
		startActivity(i);
	}

	private class NewsTextLoaderTask extends AsyncTask<Void, Void, Void>{

		/**
		 * This field shadows the activity field of the same name; onDestroy reaches this one
		 * through the task reference.
		 */
		private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(NewsTextActivity.this, "", getString(R.string.loading), true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient hc = new DefaultHttpClient();
				// OperationHelper builds the request URL from the getNewsText operation and the
				// current newsId.
				HttpGet get = new HttpGet(OperationHelper.getOperation(Operations.getNewsText, newsId));

				HttpResponse rp = hc.execute(get);
				// Any other status leaves myNewsText unchanged, so onPostExecute still renders
				// whatever text it held, which is null at first.
				if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
				{
					String result = EntityUtils.toString(rp.getEntity());
					JSONArray jsonArray = new JSONArray(result);

					// Only the first array element is read; an empty array throws here and ends up
					// in the catch below.
					JSONObject element = jsonArray.getJSONObject(0);
					myNewsText.date = element.getString("title");
					myNewsText.pdf = element.getString("pdf");
					Log.d("PDF", element.getString("pdf"));

					myNewsText.title = element.getString("title");
					myNewsText.text = element.getString("text");
				}
			} catch (Exception e) {
				// Network and JSON failures are only logged, so the task still completes normally,
				// onPostExecute runs and the dialog closes.
				Log.e("News", "API Fehler", e);  
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			
			// If text is still null, string concatenation appends the literal "null" to the head.
			String html="<head><link rel=\"stylesheet\" type=\"text/css\" href=\"default.css\"><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /></head>" + myNewsText.text;
			webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "utf-8", "file:///android_asset/html/error.html");
		}
	}
}
