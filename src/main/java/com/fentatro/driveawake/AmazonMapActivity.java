/*
 * Shows saved pins as clusters on a map, tracks the device with a moving location pin, and hands a
 * chosen pin to the Maps app for directions. startDemo, an override of the parent's hook, centres
 * the camera, checks Play services, seeds the location pin, wires the cluster, camera and marker
 * listeners, then loads pins from the preference string stored under "pin". Tapping a pin puts a
 * single go marker on it, and tapping that go marker calls gotoMap, which needs myCurrentLoc and
 * first tries findLocation when no location pin exists yet. Updates that findLocation registers
 * arrive in onLocationChanged and are removed in onDestroy.
 */
package com.fentatro.driveawake;

import android.app.Dialog;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.fentatro.driveawake.data.MyItem;
import com.fentatro.driveawake.utils.MyItemReader;
import com.fentatro.driveawake.utils.Shared;
import com.fentatro.driveawake.utils.SharedPrefs;

import java.util.List;

import org.json.JSONException;

public class AmazonMapActivity extends CoreMapActivity implements LocationListener {
	private ImageButton btnClose;
	private ClusterManager<MyItem> mClusterManager;
	/**
	 * At most one go marker exists: each pin click replaces it, each zoom change removes it, and
	 * the marker click listener compares clicked markers against it.
	 */
	private Marker mGoButtonMarker = null;
    /**
     * Set together with myCurrentLoc in every place that sets either, so gotoMap treats a non-null
     * pin as proof that a start point exists.
     */
    private Marker mCurrentPosition = null;
	/**
	 * Camera position at the last zoom change, kept so the camera listener can tell a zoom from a
	 * pan.
	 */
	private CameraPosition mPreviousCameraPosition;
	/**
	 * Camera target shown at zoom 6 before any location fix is known.
	 */
	private LatLng defaultPos = new LatLng(12.9034168, 101.4410348);
	private LatLng myCurrentLoc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		btnClose = (ImageButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setUpMapIfNeeded();
	}

	@Override
	protected void startDemo() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		// The camera moves before the Play services check, so the map starts on defaultPos even
		// when the error dialog is shown.
		getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPos, 6));
		if (status != ConnectionResult.SUCCESS) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
			dialog.show();

		} else {
			// On success findLocation may move the camera again, to the last known fix at zoom 15,
			// and start location updates.
			findLocation(false);
		}

		// Clustering and pin loading run whatever the Play services result was.
		mClusterManager = new ClusterManager<MyItem>(this, getMap());
		mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
			@Override
			public boolean onClusterItemClick(MyItem item) {
				Log.d("cluster", "pos : " + item.getPosition());
				// The previous go marker is removed first, so the new one on the clicked item's
				// position is the only one.
				if(mGoButtonMarker != null){
					mGoButtonMarker.remove();
					mGoButtonMarker = null;
				}
				BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.button_go);
				MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition()).icon(icon);
				mGoButtonMarker = getMap().addMarker(markerOptions);
				// Returning false does not consume the click, so the default marker behaviour
				// still happens.
				return false;
			}
		});
		getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			public void onCameraChange(CameraPosition cameraPosition) {
				// Every camera change is passed on so the cluster manager can regroup pins for the
				// new view.
				mClusterManager.onCameraChange(cameraPosition);
				CameraPosition position = getMap().getCameraPosition();
				// Only the first change or a change in zoom drops the go marker; a pan at the same
				// zoom keeps it.
				if(mPreviousCameraPosition == null || mPreviousCameraPosition.zoom != position.zoom){
					mPreviousCameraPosition = getMap().getCameraPosition();
					if(mGoButtonMarker != null){
						mGoButtonMarker.remove();
						mGoButtonMarker = null;
					}
				}
			}
		});
		getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Forwarding is what lets the cluster item listener above run for pin clicks.
				mClusterManager.onMarkerClick(marker);
				if(mGoButtonMarker != null){
					// A click on the go marker itself starts navigation to its coordinates, which
					// equal those of the pin it was placed on.
					if(marker.equals(mGoButtonMarker)){
						double dLat = marker.getPosition().latitude, dLng = marker.getPosition().longitude;
						gotoMap(dLat, dLng);
					}
				}
				// Returning false keeps the map's default marker handling.
				return false;
			}
		});
		try {
			readItems();
		} catch (JSONException e) {
			Toast.makeText(this, "Problem reading list of markers.", Toast.LENGTH_LONG).show();
		}
	}

	private void readItems() throws JSONException {
		// The stored string defaults to null when the key is absent; mClusterManager must already
		// exist because the parsed items go straight into it.
		String pinList = SharedPrefs.getPreferenceString(this, "pin", null);
	    MyItemReader reader = new MyItemReader();
		List<MyItem> items = reader.readFromString(pinList);
		mClusterManager.addItems(items);
	}

	@Override
	protected void onDestroy() {
		// Unregisters this listener from the updates requested in findLocation.
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	private LatLng getMyLatLng(Location loc){
		double lat = loc.getLatitude(), lng = loc.getLongitude();
		return new LatLng(lat, lng);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("tobi", "update : " + myCurrentLoc);
		myCurrentLoc = getMyLatLng(location);
		updateCurrentPin(myCurrentLoc);
		// Recentres on each new fix but keeps the user's current zoom, unlike findLocation, which
		// sets zoom 15.
		getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLoc, getMap().getCameraPosition().zoom));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void updateCurrentPin(LatLng position) {
		// Removing the old marker first keeps a single location pin on the map.
		if(mCurrentPosition != null){
			mCurrentPosition.remove();
			mCurrentPosition = null;
		}
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.current_pin);
		MarkerOptions markerOptions = new MarkerOptions().position(position).icon(icon);
		mCurrentPosition = getMap().addMarker(markerOptions);
	}

	private void gotoMap(double dLat, double dLng) {
		if(mCurrentPosition != null){
			double sLat = myCurrentLoc.latitude, sLng = myCurrentLoc.longitude;
			// Builds a directions URL with saddr as the current fix and daddr as the destination,
			// e.g. saddr=13.7,100.5&daddr=12.9,101.4, and targets the Maps activity by class name.
			Intent navIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://maps.google.com/maps?saddr="+sLat+","+sLng+"&daddr="+dLat+","+dLng));
			navIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(navIntent);
		}else {
			// A true result has just set the location pin, so the recursive call takes the first
			// branch and recurses only once; false means the alert was shown and nothing launches.
			boolean canFind = findLocation(true);
			if(canFind){
				gotoMap(dLat, dLng);
			}
		}
	}



	/**
	 * try to find your current location
	 */
	private boolean findLocation(boolean autoGotoMap) {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		String bestProvider = locationManager.getBestProvider(criteria, true);
		Log.d("tobi", "bestProvider : " + bestProvider);
		// The last known fix is taken from GPS first, then network, then passive.
		Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location locationPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// With no cached fix from any provider, the user sees the location alert and false is
		// returned.
		if (locationGPS == null && locationNetwork == null && locationPassive == null) {
			Shared.showAlertLocation(this);
			return false;
		} 
		if(locationGPS != null){
			myCurrentLoc = getMyLatLng(locationGPS);
			updateCurrentPin(myCurrentLoc);
			getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLoc, 15));
			// Requests updates from the same provider at most every 1000 ms with no minimum
			// distance, delivered to onLocationChanged.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
			return true;
		}else if(locationNetwork != null){
			myCurrentLoc = getMyLatLng(locationNetwork);
			updateCurrentPin(myCurrentLoc);
			getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLoc, 15));
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
			return true;
		} else if(locationPassive != null){
			myCurrentLoc = getMyLatLng(locationPassive);
			updateCurrentPin(myCurrentLoc);
			getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLoc, 15));
			locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0, this);
			return true;
		}
		return true;
	}
}
