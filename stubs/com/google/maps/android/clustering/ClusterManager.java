// Stand-in for android-maps-utils' ClusterManager: shows each added item as a marker on the map
// and hands a tap on an item's marker to the item click listener.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private final GoogleMap map;
    private final Map<Marker, T> items = new HashMap<Marker, T>();
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void addItems(Collection<T> newItems) {
        for (T item : newItems) {
            items.put(map.addMarker(new MarkerOptions().position(item.getPosition())), item);
        }
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Items are always shown one marker each; there is nothing to recluster.
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = items.get(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }
}
