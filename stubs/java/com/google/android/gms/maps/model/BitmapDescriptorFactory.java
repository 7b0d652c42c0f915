// Stand-in for the Google Maps BitmapDescriptorFactory (a renderer we don't rebuild): makes
// marker icons; only fromBitmap, which the app's marker chooser calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromBitmap(Bitmap image) {
		return new BitmapDescriptor(image);
	}
}
