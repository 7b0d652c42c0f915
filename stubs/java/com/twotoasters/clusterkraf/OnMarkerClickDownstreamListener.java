// Stand-in for clusterkraf's OnMarkerClickDownstreamListener (a map clustering library we don't
// rebuild): gets a tapped marker with the cluster it shows; true consumes the tap.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.Marker;

public interface OnMarkerClickDownstreamListener {
	boolean onMarkerClick(Marker marker, ClusterPoint clusterPoint);
}
