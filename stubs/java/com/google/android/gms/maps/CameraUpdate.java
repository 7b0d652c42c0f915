// Stand-in for the Google Maps CameraUpdate (a renderer we don't rebuild): one camera move made
// by CameraUpdateFactory; GoogleMap applies it to its camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	// null fields stay as the camera has them
	final LatLng target;
	final Float zoom;
	final LatLngBounds bounds;

	CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}
}
