/*
 * Immutable cluster-map item built from a Spot. It keeps the position, name, address, server id
 * and whether a password is set, and derives numeric keys from the position.
 */
package com.garmevik.wifi.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class SpotItem implements ClusterItem, Cloneable {

    public final LatLng mPosition;
    public final String serverId;
    public final String name;
    public final String address;
    public final boolean hasPassword;

    public String getServerId() {
        return this.serverId;
    }

    /**
     * Folds the 64-bit pattern of hashCodeForMap by XOR with its upper half. With high word H and
     * low word L, the result keeps H on top and L^H below, and it stays a long rather than an int.
     */
    public Long hashCodeLong() {
        long hashCodeForMap = Double.doubleToLongBits(this.hashCodeForMap());

        return hashCodeForMap ^ (hashCodeForMap >>> 32);
    }

    /**
     * Sums latitude and longitude, so positions (1, 2) and (2, 1) both give 3.0.
     */
    public Double hashCodeForMap() {
        return getmPosition().latitude + getmPosition().longitude;
    }

    public LatLng getmPosition() {
        return this.mPosition;
    }

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public boolean isHasPassword() {
        return this.hasPassword;
    }

    public SpotItem(Spot spot) {
        this.mPosition = spot.getLatLng();
        this.name = spot.getName();
        this.address = spot.getAddress();
        this.serverId = spot.serverId;
        // Only a non-null, non-empty password counts.
        this.hasPassword = spot.getPassword() != null && spot.getPassword().length() > 0;
    }

    @Override
    public LatLng getPosition() {
        return this.mPosition;
    }

    public String getTitle() {
        return getName();
    }

    public String getSnippet() {
        return "";
    }

    @Override
    public SpotItem clone() throws CloneNotSupportedException {
        return (SpotItem) super.clone();
    }
}
