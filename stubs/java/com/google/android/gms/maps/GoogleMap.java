// Stand-in for the Google Maps GoogleMap (a renderer we don't rebuild): draws nothing, but keeps
// its markers and its camera, calls the registered listeners as the real map does, and lets a
// run tap a marker as a user would (performMarkerClick). Camera moves take effect at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
	private LatLngBounds cameraBounds;
	private boolean myLocationEnabled;
	private OnMarkerClickListener onMarkerClickListener;
	private OnCameraChangeListener onCameraChangeListener;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		for (Marker marker : new ArrayList<Marker>(markers)) {
			marker.remove();
		}
	}

	/**
	 * Only stores the flag: nothing is drawn, and no location permission is checked, unlike the
	 * real map.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : camera.target;
		float zoom = update.zoom != null ? update.zoom : camera.zoom;
		camera = new CameraPosition(target, zoom);
		cameraBounds = update.bounds;
		if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		onCameraChangeListener = listener;
	}

	// stand-in only: the bounds of the last newLatLngBounds move, null after any other move
	public LatLngBounds getCameraBounds() {
		return cameraBounds;
	}

	// stand-in only: the markers now on the map, in the order they were added
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	// stand-in only: a user's tap on the marker. Unless the listener consumes it, the map does what
	// the real one does by default: centres the camera on the marker and shows its info window.
	public boolean performMarkerClick(Marker marker) {
		if (!markers.contains(marker)) return false;
		if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return true;
		moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
		marker.showInfoWindow();
		return false;
	}
}
