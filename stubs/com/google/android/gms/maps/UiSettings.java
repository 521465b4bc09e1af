// Stand-in for Google Maps' UiSettings (see SupportMapFragment): a placeholder map has no buttons
// to show, so the setting is taken and not kept.
package com.google.android.gms.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
