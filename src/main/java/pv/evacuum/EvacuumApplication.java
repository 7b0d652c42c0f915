/*
 * Application subclass that sets up the shared image loader in onCreate, before any activity runs.
 */
package pv.evacuum;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises the Universal Image Loader once at start; the image views and detail tabs use it.
 */
public class EvacuumApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// The loader is a process-wide singleton. It must be initialised before any displayImage
		// call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
