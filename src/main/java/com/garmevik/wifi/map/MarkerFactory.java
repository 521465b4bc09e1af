/*
 * Builds Google Maps marker options for hotspots. The Spot overload takes the position, name and
 * address from the spot and passes them to the coordinate overload.
 */
package com.garmevik.wifi.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garmevik.wifi.model.Spot;

public class MarkerFactory {

    public static MarkerOptions marker(Spot spot) {
        return marker(spot.getLatLng(), spot.getName(), spot.getAddress());
    }

    public static MarkerOptions marker(LatLng coordinate, String title, String snippet) {
        return new MarkerOptions()
                .position(coordinate)
                .title(title)
                .snippet(snippet);
    }
}
