// Stand-in for clusterkraf's ClusterPoint (a map clustering library we don't rebuild): the input
// points shown by one marker; its position is their mean position.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class ClusterPoint {
	private final ArrayList<InputPoint> points = new ArrayList<InputPoint>();
	// the first point's position in world pixels at the zoom clustered for
	final double pixelX;
	final double pixelY;

	ClusterPoint(InputPoint first, double pixelX, double pixelY) {
		points.add(first);
		this.pixelX = pixelX;
		this.pixelY = pixelY;
	}

	void add(InputPoint point) {
		points.add(point);
	}

	public int size() {
		return points.size();
	}

	public InputPoint getPointAtOffset(int index) {
		return points.get(index);
	}

	public LatLng getMapPosition() {
		double latitude = 0, longitude = 0;
		for (InputPoint point : points) {
			latitude += point.getMapPosition().latitude;
			longitude += point.getMapPosition().longitude;
		}
		return new LatLng(latitude / points.size(), longitude / points.size());
	}
}
