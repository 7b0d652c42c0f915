// Stand-in for the Google Maps model class Marker (a renderer we don't rebuild): a marker that
// GoogleMap.addMarker placed on the map; it stays in the map's list until removed or cleared.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
	private final Collection<Marker> owner;
	/**
	 * Position, title and snippet are fixed at creation; the real marker has setters for them.
	 */
	private final LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;
	private boolean infoWindowShown;

	// Made by the map stand-in only: owner is the map's marker list this marker leaves on remove().
	public Marker(MarkerOptions options, Collection<Marker> owner) {
		this.owner = owner;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	// stand-in only: the icon given in the MarkerOptions, null for the default pin
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void remove() {
		owner.remove(this);
		infoWindowShown = false;
	}

	public void showInfoWindow() {
		// a marker without a title has no info window
		infoWindowShown = title != null;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	@Override
	public String toString() {
		return "Marker{position=" + position + ", title=" + title + ", snippet=" + snippet + "}";
	}
}
