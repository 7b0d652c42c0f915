// Stand-in for the Google Maps model class LatLngBounds (a renderer we don't rebuild): a
// rectangle given by its south-west and north-east corners, so that the app's map code runs.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	/**
	 * No check here: the real class throws IllegalArgumentException when the north-east latitude
	 * is below the south-west one.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false;
		if (southwest.longitude <= northeast.longitude) {
			return southwest.longitude <= point.longitude && point.longitude <= northeast.longitude;
		}
		// the bounds cross the 180th meridian
		return southwest.longitude <= point.longitude || point.longitude <= northeast.longitude;
	}

	public LatLng getCenter() {
		double lat = (southwest.latitude + northeast.latitude) / 2.0;
		double east = northeast.longitude;
		if (east < southwest.longitude) east += 360.0;
		return new LatLng(lat, (southwest.longitude + east) / 2.0);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLngBounds)) return false;
		LatLngBounds other = (LatLngBounds) o;
		return southwest.equals(other.southwest) && northeast.equals(other.northeast);
	}

	@Override
	public int hashCode() {
		return southwest.hashCode() * 31 + northeast.hashCode();
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}
}
