// Stand-in for Google Maps' Marker (see SupportMapFragment): a marker placed with its options.
package com.google.android.gms.maps.model;

public class Marker {

    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
