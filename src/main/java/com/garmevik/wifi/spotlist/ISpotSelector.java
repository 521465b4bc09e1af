/*
 * Callbacks an activity implements to receive a tapped hotspot row's position.
 */
package com.garmevik.wifi.spotlist;

public interface ISpotSelector {

    public void onSelectedWifiItem(int position);

    public void onSelectedCopyItem(int position);
}
