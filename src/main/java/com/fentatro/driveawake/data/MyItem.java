/*
 * Immutable map pin: builds one LatLng from latitude and longitude at construction and returns it
 * as the cluster item's position.
 */
package com.fentatro.driveawake.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A shop pin on the map.
 */
public class MyItem implements ClusterItem {
	private final LatLng mPosition;

	public MyItem(double lat, double lng) {
		mPosition = new LatLng(lat, lng);
	}

	@Override
	public LatLng getPosition() {
		return mPosition;
	}
}
