/*
 * Map screen that finds the user's position and marks the stored pin nearest to it, with a marker
 * that opens directions in the Maps app. startDemo checks Play services and then calls loopCheck,
 * which takes a last known location and subscribes to updates from that provider. On success it
 * searches the "pin" preference for the closest entry; without a location it shows an overlay with
 * retry and close. Location updates only move the current-position marker; the nearest pin is
 * chosen once per loopCheck. myCurrentLoc is shared by these steps and is set before findNear or a
 * Go-marker click reads it.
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import com.fentatro.driveawake.utils.SharedPrefs;

import java.util.List;

import org.json.JSONException;

public class NearestMapActivity extends CoreMapActivity implements
		LocationListener {
	private LatLng myCurrentLoc;
	/**
	 * The Go marker sits on the same spot as the nearest-pin marker, and only clicks on it start
	 * navigation.
	 */
	private Marker mGoButtonMarker = null;
	private Marker mCurrentPosition = null;
	private Marker mNearestPin = null ;
	private LatLng defaultPos = new LatLng(14.1052782, 109.0581768);
	
	private ClusterManager<MyItem> mClusterManager;

	private CameraPosition mPreviousCameraPosition;
	private ImageButton btnClose ,btnCloseNoLoc;
	private ImageView btnRetry;
	private FrameLayout frameNoLoc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		
		btnClose = (ImageButton)findViewById(R.id.btn_close);
		btnRetry = (ImageView)findViewById(R.id.retry);
		btnCloseNoLoc = (ImageButton)findViewById(R.id.btn_close_no_loc);
		frameNoLoc = (FrameLayout)findViewById(R.id.no_location_frame);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCloseNoLoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loopCheck();
			}
		});
		
		
		setUpMapIfNeeded();
		
	}

	
	@Override
	protected void startDemo() {

		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

		// Without Play services, the error dialog is shown and no location lookup runs, but the
		// cluster manager and the listeners below are still installed.
		if (status != ConnectionResult.SUCCESS) {
			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
					requestCode);
			dialog.show();
		} else {
			loopCheck();
		}

		mClusterManager = new ClusterManager<MyItem>(this, getMap());

		getMap().setOnCameraChangeListener(
				new GoogleMap.OnCameraChangeListener() {
					@Override
					public void onCameraChange(CameraPosition cameraPosition) {
						// Camera changes are forwarded so the cluster manager can recluster its
						// items.
						mClusterManager.onCameraChange(cameraPosition);

						CameraPosition position = getMap()
								.getCameraPosition();
						if (mPreviousCameraPosition == null
								|| mPreviousCameraPosition.zoom != position.zoom) {
							mPreviousCameraPosition = getMap()
									.getCameraPosition();
						}
					}
				});

		getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				// The click is forwarded first so clustered items still react. Navigation then
				// starts only for the Go marker.
				mClusterManager.onMarkerClick(marker);

				if ((mGoButtonMarker != null)
						&& (marker.equals(mGoButtonMarker))) {

					double sLat = myCurrentLoc.latitude, sLng = myCurrentLoc.longitude, dLat = marker
							.getPosition().latitude, dLng = marker
							.getPosition().longitude;

					// Example: with the user at (10.0, 100.0) and the Go marker at (9.9, 100.1),
					// the URL carries saddr=10.0,100.0&daddr=9.9,100.1.
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri
									.parse("http://maps.google.com/maps?saddr="
											+ sLat + "," + sLng + "&daddr="
											+ dLat + "," + dLng));

					// Directs the intent to the Maps app's activity instead of letting the system
					// pick a handler for the http URL.
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);

				}

				// Returning false keeps the map's default marker behaviour, centring the camera
				// and showing any info window.
				return false;
			}
		});

	}

	/**
	 * Unregisters this activity as a location listener, since findLocation subscribed it to
	 * updates every second.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
	}

	private LatLng getMyLatLng(Location loc) {
		double lat = loc.getLatitude();
		double lng = loc.getLongitude();
		return new LatLng(lat, lng);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d("clocation", "update : "+myCurrentLoc);
		// Each fix replaces the shared position and redraws the current marker, but does not
		// recompute the nearest pin.
		myCurrentLoc = getMyLatLng(location);
		updateCurrentPin(myCurrentLoc);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

		// Called when the provider status changes. This method is called when a
		// provider is unable to fetch a location or if the provider has recently
		// become available after a period of unavailability.

	}

	@Override
	public void onProviderEnabled(String provider) {
		// Called when the provider is enabled by the user.
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Called when the provider is disabled by the user. If requestLocationUpdates is called on an already
		// disabled provider, this method is called immediately.
	}
	/**
	 * Removes the previous position marker before adding the new one, so at most one
	 * current-position marker is on the map.
	 */
	private void updateCurrentPin(LatLng position) {

		if (mCurrentPosition != null) {
			mCurrentPosition.remove();
			mCurrentPosition = null;
		}
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.current_pin);
		MarkerOptions markerOptions = new MarkerOptions().position(position)
				.icon(icon);

		mCurrentPosition = getMap().addMarker(markerOptions);
	}
	/**
	 * Both markers are replaced at the same position. The cup icon shows the pin, and the near_pin
	 * icon is the clickable Go marker that the click listener checks.
	 */
	private void updateNearestPin(LatLng position) {
		/* UPDATE NEAREST PIN */
		if (mNearestPin != null) {
			mNearestPin.remove();
			mNearestPin = null ;
		}

		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.pin_cup);

		MarkerOptions markerOptions = new MarkerOptions().position(position)
				.icon(icon);

		mNearestPin = getMap().addMarker(markerOptions);
		
		/* UPDATE GO NAVIGATION */

		if (mGoButtonMarker != null) {
			mGoButtonMarker.remove();
			mGoButtonMarker = null;
		}

		BitmapDescriptor icon2 = BitmapDescriptorFactory
				.fromResource(R.drawable.near_pin);

		MarkerOptions markerOptions2 = new MarkerOptions().position(position)
				.icon(icon2);

		mGoButtonMarker = getMap().addMarker(markerOptions2);
		

	}
	/**
	 * Returns false only when the GPS, network and passive providers all have no last known
	 * location. Otherwise the first non-null one, in that order, sets myCurrentLoc and draws the
	 * marker. It also zooms the camera to level 6 and registers for updates from that same
	 * provider every 1000 ms with no minimum distance.
	 */
	private boolean findLocation(){
		LocationManager locationManager;
		Location locationGPS ,locationPassive, locationNetwork;
		String bestProvider;

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		bestProvider = locationManager.getBestProvider(criteria, true);
		Log.d("tobi", "bestProvider : "+bestProvider);
		locationGPS = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		locationPassive = locationManager
				.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		locationNetwork = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		boolean canFind = true;
		if (locationGPS == null && locationNetwork == null && locationPassive==null) {
			canFind = false;
		} else {
			if (locationGPS != null) {
				myCurrentLoc = getMyLatLng(locationGPS);
				updateCurrentPin(myCurrentLoc);
				getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLoc, 6));

				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 1000, 0, this);

			} else if(locationNetwork != null) {
				myCurrentLoc = getMyLatLng(locationNetwork);
				updateCurrentPin(myCurrentLoc);
				getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLoc, 6));
				
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0, this);
			}else if(locationPassive != null) {

				myCurrentLoc = getMyLatLng(locationPassive);
				updateCurrentPin(myCurrentLoc);
				getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(myCurrentLoc, 6));
				
				locationManager.requestLocationUpdates(
						LocationManager.PASSIVE_PROVIDER, 1000, 0, this);
			}
		}
			
		return canFind ;
	}
	/**
	 * Runs at start and again from the retry button. The no-location overlay is hidden only after
	 * a location is found and the nearest-pin search has run.
	 */
	private void loopCheck(){
		boolean canFind = findLocation();
		Log.d("location", "can find : "+canFind);
		if(canFind){
			findNear();
			frameNoLoc.setVisibility(View.GONE);
		}else{
			frameNoLoc.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Scans every stored pin for the smallest straight-line distance in degrees of latitude and
	 * longitude, with no correction for the Earth's curvature. The closest pin gets a zoom-15
	 * camera and the two pin markers.
	 */
	private void findNear(){
		try {
			String pinList = SharedPrefs.getPreferenceString(this, "pin", null);
			// With nothing stored there is no nearest pin, and the camera stays at the zoom-6 view
			// of the user's position.
			if(pinList == null || pinList.isEmpty()){
				return;
			}
			
			// minDist starts at the float maximum, so the first finite distance always replaces
			// it.
			double lat=0,lng=0,minDist=Float.MAX_VALUE,dist=0,temp1,temp2;
			int i,index=-1;
			List<MyItem>  items;
			items = new MyItemReader().readFromString(pinList);
			// An empty JSON array passes the empty-string check above and has no nearest pin.
			if(items.isEmpty()){
				return;
			}
			MyItem item = items.get(0);
			for(i=0;i<items.size();i++){
				double sLat = myCurrentLoc.latitude, sLng = myCurrentLoc.longitude;
				Log.d("find", "sLat :" + sLat);
				Log.d("find", "sLng :" + sLng);
				double dLat = items.get(i).getPosition().latitude, dLng = items.get(i).getPosition().longitude;
				temp1 = Math.pow(dLat - sLat, 2);
				temp2 = Math.pow(dLng - sLng, 2);
				
				// Example: from (10, 100), a pin at (10.3, 100.4) gives sqrt(0.09 + 0.16) = 0.5,
				// and one at (9.9, 100.1) gives sqrt(0.01 + 0.01) ≈ 0.141, so the second pin is
				// chosen.
				dist = Math.sqrt(temp1+temp2);
				Log.d("find", "nearValue :" + dist);
				// The strict comparison keeps the earlier pin when two distances tie.
				if(dist<minDist){
					index = i;
					minDist = dist;
				}
			}
			// index stays -1 only if no distance compared below the start value, and then nothing
			// is drawn.
			if(index!=-1){
				lat = items.get(index).getPosition().latitude;
				lng = items.get(index).getPosition().longitude;
				
				Log.d("find", "i = "+index);
				Log.d("find", "lat = "+lat);
				Log.d("find", "lng = "+lng);
				
				
				LatLng nearestLoc = new LatLng(lat, lng);
				getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(nearestLoc, 15));
				updateNearestPin(nearestLoc);
			}
			return ;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
