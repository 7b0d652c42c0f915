// Stand-in for the Google Maps SupportMapFragment (a renderer we don't rebuild): a support-v4
// Fragment, usable from a layout <fragment android:name="...SupportMapFragment"/>, whose view is
// an empty frame and whose GoogleMap stand-in exists from onCreate on.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		map = new GoogleMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	// null until the fragment is created
	public final GoogleMap getMap() {
		return map;
	}
}
