// Stand-in for android-maps-utils' ClusterItem (beside the maps stand-in).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
