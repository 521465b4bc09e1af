package com.garmevik.wifi.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class CredEntry {

    @DatabaseField(generatedId = true, columnName = "cred_id")
    private String credId;

    @DatabaseField(foreign = true, canBeNull = false, foreignAutoRefresh = true)
    private Spot spot;
    private String userName;
    private String password;
    private String text;

    private Date dateAdded;

}
