/*
 * Holds the map utility library's receive-permission name as a constant.
 */
package com.fentatro.driveawake;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE="com.google.maps.android.utils.permission.MAPS_RECEIVE";
    }
}
