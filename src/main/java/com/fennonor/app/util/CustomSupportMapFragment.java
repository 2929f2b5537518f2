/*
 * Map fragment that hands its GoogleMap to a listener once the host activity is created.
 */
package com.fennonor.app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment {

	private OnMapReady onMapReady;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener must be set before this point and the map must exist; otherwise setMap is
		// never called, since nothing retries later.
		if (onMapReady != null && this.getMap() != null) {
			onMapReady.setMap(getMap());
		}
	}

	public void setOnMapReady(OnMapReady onMapReady) {
		this.onMapReady = onMapReady;
	}

	public interface OnMapReady {
		public void setMap(GoogleMap map);
	}

}
