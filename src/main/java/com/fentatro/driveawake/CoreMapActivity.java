package com.fentatro.driveawake;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Base of the map screens: takes the GoogleMap from the layout's map fragment once and then calls
 * startDemo.
 */
public abstract class CoreMapActivity extends FragmentActivity {
	private GoogleMap mMap;

	protected void setUpMapIfNeeded() {
		// Once a map is held this returns at once, so startDemo runs only for the first map
		// obtained.
		if (mMap != null) {
			return;
		}
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// A null map leaves mMap unset, so the next call tries the fragment again.
		if (mMap != null) {
			startDemo();
		}
	}

	protected abstract void startDemo();

	protected GoogleMap getMap() {
		setUpMapIfNeeded();
		return mMap;
	}
}
