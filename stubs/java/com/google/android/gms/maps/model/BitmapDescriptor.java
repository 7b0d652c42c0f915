// Stand-in for the Google Maps model class BitmapDescriptor (a renderer we don't rebuild): the
// image of a marker icon, made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	// stand-in only: the image this icon shows
	public Bitmap getBitmap() {
		return bitmap;
	}
}
