/*
 * Background task that downloads a URL with HTTP GET into a file under the external storage root
 * plus a destination path, creating folders as needed. Bytes are copied in 1024-byte chunks, and
 * the running total is published to an optional progress bar or dialog. On the UI thread,
 * completion shows a toast only if the file exists, then calls openPdf on newsTextSender when that
 * field is set. The bar, dialog and callback must be set before execute().
 */
package pv.evacuum.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;

import pv.evacuum.R;
import pv.evacuum.news.NewsDetailsFragment;

/**
 * 
 * = FileDownloader =
 * Class downloads a file into a folder on the external storage
 */
public class FileDownloader extends AsyncTask<Void, Integer, Void> {

	private Activity _parentActivity;
	private ByteArrayBuffer baf;
	
	private ProgressDialog progressDialog;
	private ProgressBar progressBar;

	private HttpEntity entity;
	private InputStream input_stream;
	private String _destination;
	private String _filename;
	
	private String _url;
	public NewsDetailsFragment newsTextSender;
	
	public FileDownloader(String url,String destination,String filename,Activity parentActivity) {
		
		_destination=destination;
		_url=url;
		_parentActivity=parentActivity;
		_filename=filename;

	}

	@Override
	protected Void doInBackground(Void... arg0) {
		
		try {
			
			URL url = new URL(_url);
		    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		    urlConnection.setRequestMethod("GET");
		    urlConnection.setDoOutput(false);
		    urlConnection.connect();
		    
			File DataRoot = Environment.getExternalStorageDirectory();
		
		    if (DataRoot.exists()){
		    	
		    	// The destination is appended to the root's path as a string, so it must begin
		    	// with a separator: "/docs" gives the root path followed by "/docs".
		    	boolean exists = (new File(DataRoot+_destination)).exists();
		    	
		    	if (!exists){
		    		Log.d("FileDownload","Ordner erstellt");
		    		new File(DataRoot+_destination).mkdirs();
		    		
		    	}
		    	
		    	File file = new File(DataRoot+_destination,_filename);

		    	FileOutputStream fileOutput = new FileOutputStream(file);

		    	InputStream inputStream = urlConnection.getInputStream();

		    	// Returns -1 when the server sends no length, so the progress maximum is then -1.
		    	int totalSize = urlConnection.getContentLength();

		    	int downloadedSize = 0;
	
		    	if (progressBar!=null) progressBar.setMax(totalSize);	
		    	if (progressDialog!=null) progressDialog.setMax(totalSize);

			
		    	byte[] buffer = new byte[1024];

		    	int bufferLength = 0; 

		    	// read returns -1 at the end of the stream, which ends the loop.
		    	while ( (bufferLength = inputStream.read(buffer)) > 0 ) { 
		    		fileOutput.write(buffer, 0, bufferLength); 
		    		downloadedSize +=bufferLength;
		    		// Publishes the running total, not the chunk size, so onProgressUpdate can
		    		// pass it straight to setProgress.
		    		publishProgress(downloadedSize); 
		    	} 
		    
		    	fileOutput.close(); 
		    	
		    }else{
		    	
		    	//SDCard not in slot, toasts must be shown on the UI thread
		    	_parentActivity.runOnUiThread(new Runnable() {
		    		@Override
		    		public void run() {
		    			Toast.makeText(_parentActivity, "NO SDCARD", Toast.LENGTH_SHORT).show();
		    		}
		    	});
		    }
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed download leaves no file, so onPostExecute reports no completion and the
			// callback finds no file to open.
			new File(Environment.getExternalStorageDirectory()+_destination,_filename).delete();
		}
	    
		return null;
	}
	
	@Override
    protected void onPreExecute() {
	}

    @Override
    protected void onPostExecute(Void result) {
    	
    	File DataRoot = Environment.getExternalStorageDirectory();

    	//check if file exists
		File file =new File(DataRoot+_destination,_filename);
    	if (file.exists()) Toast.makeText(_parentActivity, _parentActivity.getString(R.string.tx_download_completed), Toast.LENGTH_LONG).show();
    	
    	// call back to open the file
    	if(newsTextSender != null){
			// Runs whether or not the download succeeded; openPdf has to cope with a missing file.
			newsTextSender.openPdf();
		}
    	 
    }
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		if (progressBar!=null) progressBar.setProgress(progress[0]);
		if (progressDialog!=null) progressDialog.setProgress(progress[0]);
	}

	/**
	 * Must be set before execute(), since doInBackground sets the maximum and progress updates go
	 * to whatever is set.
	 */
	public void setProgressBar(ProgressBar pb){
		progressBar=pb;
	}
	
	public void setProgressDialog(ProgressDialog pd){
		progressDialog=pd;
	}
}
