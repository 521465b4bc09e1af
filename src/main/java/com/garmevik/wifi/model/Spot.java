/*
 * A stored hotspot: ORMLite maps each annotated public field to a column of the Spot table, and
 * Serializable lets a whole spot travel as an intent extra.
 */
package com.garmevik.wifi.model;

import com.google.android.gms.maps.model.LatLng;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Spot implements Serializable {

    /**
     * Primary key; creating a second spot with the same serverId fails.
     */
    @DatabaseField(id = true)
    public String serverId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String address;
    @DatabaseField
    public String password;
    @DatabaseField
    public String ssid;
    @DatabaseField
    public String bssid;
    @DatabaseField
    public double lat;
    @DatabaseField
    public double lng;
    @DatabaseField
    public boolean saved;

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPassword() {
        return this.password;
    }

    public String getSsid() {
        return this.ssid;
    }

    public String getBssid() {
        return this.bssid;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public LatLng getLatLng() {
        return new LatLng(this.lat, this.lng);
    }

    public boolean isSaved() {
        return this.saved;
    }

    /**
     * Changes only this object; the row changes only if a caller writes the spot back through the
     * DAO.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
