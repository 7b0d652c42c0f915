// Stand-in for clusterkraf's Clusterkraf (a map clustering library we don't rebuild): groups the
// input points into clusters at the map's zoom, puts one marker per cluster on the map (through
// the options' MarkerOptionsChooser) and hands marker taps downstream with their ClusterPoint.
// Clustering is greedy, in input order: a point joins the first cluster whose first point lies
// within Options.getPixelDistanceToJoinCluster() screen pixels of it (Web Mercator world of
// 256 * 2^zoom pixels), else it starts a cluster. A camera move to another zoom re-clusters.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Clusterkraf {
	private final GoogleMap map;
	private final Options options;
	private final ArrayList<InputPoint> points;
	private final Map<Marker, ClusterPoint> clusterByMarker = new HashMap<Marker, ClusterPoint>();
	private float clusteredZoom;

	public Clusterkraf(GoogleMap map, Options options, ArrayList<InputPoint> points) {
		this.map = map;
		this.options = options;
		this.points = new ArrayList<InputPoint>(points);
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				OnMarkerClickDownstreamListener downstream = Clusterkraf.this.options.getOnMarkerClickDownstreamListener();
				// With no downstream listener, or when it returns false, the tap falls through to
				// GoogleMap's default centring; this stub has none of the real library's
				// cluster-click behaviours.
				return downstream != null && downstream.onMarkerClick(marker, clusterByMarker.get(marker));
			}
		});
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				if (position.zoom != clusteredZoom) showClusters(position.zoom);
			}
		});
		showClusters(map.getCameraPosition().zoom);
	}

	private void showClusters(float zoom) {
		for (Marker marker : clusterByMarker.keySet()) {
			marker.remove();
		}
		clusterByMarker.clear();
		clusteredZoom = zoom;

		double worldSize = 256.0 * Math.pow(2.0, zoom);
		double distance = options.getPixelDistanceToJoinCluster();
		ArrayList<ClusterPoint> clusters = new ArrayList<ClusterPoint>();
		for (InputPoint point : points) {
			LatLng position = point.getMapPosition();
			double x = (position.longitude + 180.0) / 360.0 * worldSize;
			double sinLatitude = Math.sin(Math.toRadians(position.latitude));
			double y = (0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI)) * worldSize;
			ClusterPoint joined = null;
			for (ClusterPoint cluster : clusters) {
				if (Math.hypot(cluster.pixelX - x, cluster.pixelY - y) < distance) {
					joined = cluster;
					break;
				}
			}
			if (joined != null) {
				joined.add(point);
			} else {
				clusters.add(new ClusterPoint(point, x, y));
			}
		}

		MarkerOptionsChooser chooser = options.getMarkerOptionsChooser();
		for (ClusterPoint cluster : clusters) {
			MarkerOptions markerOptions = new MarkerOptions().position(cluster.getMapPosition());
			if (chooser != null) chooser.choose(markerOptions, cluster);
			clusterByMarker.put(map.addMarker(markerOptions), cluster);
		}
	}
}
