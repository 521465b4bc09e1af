// Stand-in for Google Maps' BitmapDescriptor (see SupportMapFragment): the image a marker shows.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
