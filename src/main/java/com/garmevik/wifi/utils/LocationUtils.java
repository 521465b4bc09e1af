/*
 * Measures the straight distance between two map points with Location.distanceBetween, which
 * writes metres into the first slot of the given array.
 */
package com.garmevik.wifi.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtils {

    /**
     * The distance in metres between two points.
     */
    public static float getDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }
}
