/*
 * Tests the two map screens against three pins stored under 'pin' before each test, with the
 * user's place set as the GPS provider's last known location. Markers on the map from getMap are
 * found by position or by icon resource. The tests check marker counts, camera target and zoom,
 * the go marker's lifetime, navigation intents, and what happens when the location or the pins are
 * missing. One test also checks that each map screen registers for location updates and
 * unregisters when destroyed.
 */
package com.fentatro.driveawake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.fentatro.driveawake.dialog.LocationPopup;
import com.fentatro.driveawake.utils.SharedPrefs;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * CHIANG_MAI equals the second pin exactly, so LatLng.equals matches that pin's marker.
     */
    private static final String PINS = "[{\"lat\":13.7563,\"lng\":100.5018},{\"lat\":18.7883,\"lng\":98.9853},{\"lat\":7.8804,\"lng\":98.3923}]";
    private static final LatLng CHIANG_MAI = new LatLng(18.7883, 98.9853);

    private Context context;

    @Before
    public void storePins() {
        context = RuntimeEnvironment.getApplication();
        // Written before each test so every map screen reads the same three pins; some tests then
        // overwrite it with a broken or empty list.
        SharedPrefs.setPreference(context, "pin", PINS);
    }

    private void setLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider gets a location; a test that never calls this leaves no last known
        // location.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static List<Marker> markersAt(GoogleMap map, LatLng position) {
        List<Marker> found = new ArrayList<Marker>();
        for (Marker marker : map.getMarkers()) {
            // Exact equality works because the marker positions are built from the same double
            // values.
            if (marker.getPosition().equals(position)) {
                found.add(marker);
            }
        }
        return found;
    }

    private static Marker markerWithIcon(GoogleMap map, int drawable) {
        for (Marker marker : map.getMarkers()) {
            // Skips markers with no icon and returns the first marker whose icon came from the
            // given resource, or null.
            if (marker.getIcon() != null && marker.getIcon().getResourceId() == drawable) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void mainMapButtonOpensShopMapAfterRefresh() {
        SharedPrefs.setPreference(context, "first", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_map).performClick();
        // The map opens only after the pin refresh, so the test polls with peek, which leaves the
        // intent for the next line to take.
        TestSupport.waitFor("the map to open", 30, () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(AmazonMapActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopMapShowsPinsAndNavigatesFromTheGoMarker() {
        setLocation(13.0, 100.0);
        AmazonMapActivity activity = Robolectric.buildActivity(AmazonMapActivity.class).setup().get();
        GoogleMap map = activity.getMap();
        // Four markers: the three pins plus the current-position marker at the stored location.
        assertEquals(4, map.getMarkers().size());
        assertEquals(1, markersAt(map, CHIANG_MAI).size());
        Marker current = markerWithIcon(map, R.drawable.current_pin);
        assertEquals(new LatLng(13.0, 100.0), current.getPosition());
        assertEquals(15f, map.getCameraPosition().zoom, 0);

        // At zoom 15, clicking a pin must add a go marker on that pin, and a camera move that
        // keeps zoom 15 must not remove it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(14, 100), 15));
        map.clickMarker(markersAt(map, CHIANG_MAI).get(0));
        Marker go = markerWithIcon(map, R.drawable.button_go);
        assertEquals(CHIANG_MAI, go.getPosition());
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(15, 100), 15));
        assertTrue(map.getMarkers().contains(go));

        map.clickMarker(go);
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // Navigation starts from the current location and ends at the clicked pin, each printed
        // from its doubles as given.
        assertEquals("http://maps.google.com/maps?saddr=13.0,100.0&daddr=18.7883,98.9853", nav.getDataString());

        // Zooming out to 10 must remove the go marker.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(CHIANG_MAI, 10));
        assertFalse(map.getMarkers().contains(go));
    }

    @Test
    public void shopMapWithoutLocationShowsPopup() {
        AmazonMapActivity activity = Robolectric.buildActivity(AmazonMapActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LocationPopup);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Without a location the popup shows and the three pins appear, but no current-position
        // marker is added.
        assertEquals(3, activity.getMap().getMarkers().size());
    }

    @Test
    public void shopMapWithBadPinsShowsToast() {
        SharedPrefs.setPreference(context, "pin", "{broken");
        setLocation(13.0, 100.0);
        Robolectric.buildActivity(AmazonMapActivity.class).setup();
        // The malformed JSON makes reading fail, and the screen must report it with this toast
        // instead of crashing.
        assertEquals("Problem reading list of markers.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearestMapMarksNearestPinAndNavigates() {
        // From 18.0, 99.5 the second pin is the nearest of the three, so the camera must centre on
        // it.
        setLocation(18.0, 99.5);
        NearestMapActivity activity = Robolectric.buildActivity(NearestMapActivity.class).setup().get();
        GoogleMap map = activity.getMap();
        assertEquals(CHIANG_MAI, map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        // Two markers sit on the nearest pin: its own pin marker and the near-pin marker.
        assertEquals(2, markersAt(map, CHIANG_MAI).size());
        assertEquals(View.GONE, activity.findViewById(R.id.no_location_frame).getVisibility());

        map.clickMarker(markerWithIcon(map, R.drawable.near_pin));
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertNotNull(nav);
        assertEquals("http://maps.google.com/maps?saddr=18.0,99.5&daddr=18.7883,98.9853", nav.getDataString());
    }

    @Test
    public void nearestMapWithEmptyPinListMarksOnlyTheUser() {
        SharedPrefs.setPreference(context, "pin", "[]");
        setLocation(18.0, 99.5);
        NearestMapActivity activity = Robolectric.buildActivity(NearestMapActivity.class).setup().get();
        // With an empty list only the user's marker is added, and the camera falls back to the
        // user's position.
        assertEquals(1, activity.getMap().getMarkers().size());
        assertEquals(new LatLng(18.0, 99.5), activity.getMap().getCameraPosition().target);
    }

    @Test
    public void mapsStopLocationUpdatesWhenClosed() {
        setLocation(13.0, 100.0);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both screens are checked in one test; the listener list must be empty after each
        // destroy, so the second screen starts from none.
        for (Class<? extends CoreMapActivity> type : List.of(AmazonMapActivity.class, NearestMapActivity.class)) {
            ActivityController<? extends CoreMapActivity> controller = Robolectric.buildActivity(type).setup();
            assertTrue(type.getSimpleName(), shadowOf(manager).getLocationUpdateListeners().contains(controller.get()));
            controller.pause().stop().destroy();
            assertTrue(type.getSimpleName(), shadowOf(manager).getLocationUpdateListeners().isEmpty());
        }
    }

    @Test
    public void nearestMapWithoutLocationOffersRetryAndClose() {
        NearestMapActivity activity = Robolectric.buildActivity(NearestMapActivity.class).setup().get();
        View frame = activity.findViewById(R.id.no_location_frame);
        assertEquals(View.VISIBLE, frame.getVisibility());
        activity.findViewById(R.id.retry).performClick();
        // A retry while there is still no location keeps the frame shown.
        assertEquals(View.VISIBLE, frame.getVisibility());

        setLocation(8.0, 98.0);
        activity.findViewById(R.id.retry).performClick();
        assertEquals(View.GONE, frame.getVisibility());
        // From 8.0, 98.0 the third pin is nearest, so the camera must move there once a retry
        // finds a location.
        assertEquals(new LatLng(7.8804, 98.3923), activity.getMap().getCameraPosition().target);

        activity.findViewById(R.id.btn_close_no_loc).performClick();
        assertTrue(activity.isFinishing());
    }
}
