// Stand-in for clusterkraf's Options (a map clustering library we don't rebuild): the marker
// chooser, the tap listener and the screen distance under which points join one cluster.
package com.twotoasters.clusterkraf;

public class Options {
	private MarkerOptionsChooser markerOptionsChooser;
	private OnMarkerClickDownstreamListener onMarkerClickDownstreamListener;
	private int pixelDistanceToJoinCluster = 100;

	public void setMarkerOptionsChooser(MarkerOptionsChooser markerOptionsChooser) {
		this.markerOptionsChooser = markerOptionsChooser;
	}

	public MarkerOptionsChooser getMarkerOptionsChooser() {
		return markerOptionsChooser;
	}

	public void setOnMarkerClickDownstreamListener(OnMarkerClickDownstreamListener listener) {
		this.onMarkerClickDownstreamListener = listener;
	}

	public OnMarkerClickDownstreamListener getOnMarkerClickDownstreamListener() {
		return onMarkerClickDownstreamListener;
	}

	public void setPixelDistanceToJoinCluster(int pixels) {
		this.pixelDistanceToJoinCluster = pixels;
	}

	public int getPixelDistanceToJoinCluster() {
		return pixelDistanceToJoinCluster;
	}
}
