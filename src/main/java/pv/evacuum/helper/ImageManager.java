/*
 * Thin wrapper that hands an image URL and a view to the shared Universal Image Loader instance.
 */
package pv.evacuum.helper;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * = ImageManager =
 * Shows images from the web in image views, through the app's Universal Image Loader.
 */
public class ImageManager {

	/**
	 * The loader itself is set up once at start, in EvacuumApplication.
	 */
	public ImageManager(Context context) {
	}

	/**
	 * displayImage returns at once. The loader fetches the image and sets it on the view later.
	 */
	public void displayImage(String url, Context context, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
