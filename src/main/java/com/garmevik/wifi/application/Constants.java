package com.garmevik.wifi.application;

public class Constants {

    /**
     * Metres past which a spot's distance label is hidden.
     */
    public static final int DISTANCE_SHOW_LABEL_WIFI = 5000;
}
