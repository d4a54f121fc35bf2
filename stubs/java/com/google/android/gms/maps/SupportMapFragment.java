// Plain stand-in for the map renderer library (no map is drawn here): only the members the app calls,
// kept as plain state.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Never null here, unlike the library's getMap before the map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
