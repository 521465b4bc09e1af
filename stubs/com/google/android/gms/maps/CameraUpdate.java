// Stand-in for Google Maps' CameraUpdate (see SupportMapFragment): a placeholder map has no
// camera to move, so an update carries nothing.
package com.google.android.gms.maps;

public class CameraUpdate {

    CameraUpdate() {
    }
}
