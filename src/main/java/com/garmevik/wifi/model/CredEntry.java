/*
 * ORMLite-mapped record of login details (user name, password, free text and date added) that
 * belongs to one Spot.
 */
package com.garmevik.wifi.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class CredEntry {

    @DatabaseField(generatedId = true, columnName = "cred_id")
    private int credId;

    /**
     * Required link to its spot; foreignAutoRefresh loads the full Spot when an entry is read.
     */
    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private Spot spot;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String password;
    @DatabaseField
    private String text;

    @DatabaseField
    private Date dateAdded;

}
