// Stand-in for clusterkraf's MarkerOptionsChooser (a map clustering library we don't rebuild):
// the app's hook that fills in the marker of each cluster.
package com.twotoasters.clusterkraf;

import com.google.android.gms.maps.model.MarkerOptions;

public abstract class MarkerOptionsChooser {
	public abstract void choose(MarkerOptions markerOptions, ClusterPoint clusterPoint);
}
