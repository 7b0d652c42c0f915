// Stand-in for the Google Maps CameraUpdateFactory (a renderer we don't rebuild): makes the
// camera moves the app's code asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom, null);
	}

	// Centres the camera on the bounds; zoom and padding are not applied (the stand-in draws no map
	// to fit the bounds into), the map remembers the bounds instead.
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(bounds.getCenter(), null, bounds);
	}
}
