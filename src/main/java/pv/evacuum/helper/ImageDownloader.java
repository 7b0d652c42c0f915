/*
 * Background task that fetches an image URL with the Apache HTTP client, reads the whole response
 * into memory, decodes it into a Bitmap and, on the UI thread, puts it into an ImageView. The view
 * is held weakly, so a view that is gone is simply skipped. A failed request or undecodable data
 * yields null, which clears the view's image. The last entity and stream stay readable through the
 * getters.
 */
package pv.evacuum.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 
 * = ImageDownloader =
 * Class loads images and sets image to imageView
 */
public class ImageDownloader extends AsyncTask<String, Void, Bitmap> {

	private ByteArrayBuffer baf;
	/**
	 * Weak so a pending download does not keep a discarded view alive; get() may return null by
	 * the time the result arrives.
	 */
	private final WeakReference<ImageView> imageViewReference;

	private HttpEntity entity;
	private InputStream input_stream;

	private String _url;
	
	public ImageDownloader(ImageView imageView, String url) {
		
		// call a weak reference in order to allow the garbage collection of the object
		imageViewReference = new WeakReference<ImageView>(imageView);
		_url = url;
		Log.d("doBackground URL", _url);
	}

	@Override
	// is called on new thread
	protected Bitmap doInBackground(String... params) {
		
		Bitmap bitmap = null;
		Log.d("doBackground URL IMAGE", "start" + _url);

		try {
			HttpGet request = new HttpGet(_url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			entity = response.getEntity();
			// BufferedHttpEntity reads the whole response body into memory before decoding starts.
			BufferedHttpEntity buffered_entity = new BufferedHttpEntity( entity);
			input_stream = buffered_entity.getContent();
			BufferedInputStream buffered_stream = new BufferedInputStream(input_stream, 128);
			baf = new ByteArrayBuffer(128);
			// decodeStream returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(input_stream);

		} catch (MalformedURLException e) {
			Log.d("ImageDownloader", _url);
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("ImageDownloader", _url);
			e.printStackTrace();
		}

		return bitmap;
	}

	
	
	@Override
	// is called on GUI thread
	protected void onPostExecute(Bitmap result) {

		if (isCancelled()) {
			// A cancelled task passes null on, so the view is cleared instead of showing the
			// image.
			result = null;
			Log.d("ImageLoader","onPostExecute: isCancelled");
		}

		// set the bitmap
		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();
			if (imageView != null) {
				imageView.setImageBitmap(result);
			}
		}
	}

	@Override
	protected void onPreExecute() {

		if (imageViewReference != null) {
			ImageView imageView = imageViewReference.get();
	    	}
	}


	/**
	 * Null until doInBackground has reached the response; it stays null if the request fails
	 * first.
	 */
	public HttpEntity getImageEntity(){
		return entity;
	}
	
	public InputStream getImageInputStream(){
		return input_stream;
	}
}
