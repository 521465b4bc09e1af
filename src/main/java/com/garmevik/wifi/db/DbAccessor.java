/*
 * Looks up stored spots by one exact column value at a time through the helper's DAO; all four
 * public lookups funnel into getSpotBy.
 */
package com.garmevik.wifi.db;

import com.garmevik.wifi.model.Spot;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * The app's access to stored spots; Application sets instance when the app starts.
 */
public class DbAccessor {

    public static DbAccessor instance;

    private final DatabaseHelper helper;

    public DbAccessor(DatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Turns the checked SQLException into an unchecked one so callers, such as the test fixtures,
     * need no try block.
     */
    public Dao<Spot, String> getSpotDao() {
        try {
            return helper.getSpotDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    public Spot getSpotById(String serverId) {
        return getSpotBy("serverId", serverId);
    }

    public Spot getSpotByBssid(String bssid) {
        return getSpotBy("bssid", bssid);
    }

    public Spot getSpotBySsid(String ssid) {
        return getSpotBy("ssid", ssid);
    }

    public Spot getSpotByName(String name) {
        return getSpotBy("name", name);
    }

    /**
     * The first spot whose column equals value, or null.
     */
    private Spot getSpotBy(String column, String value) {
        try {
            List<Spot> spots = getSpotDao().queryForEq(column, value);
            // If several rows match, such as two spots sharing an ssid, the first row the query
            // returns wins.
            return spots.isEmpty() ? null : spots.get(0);
        } catch (SQLException e) {
            // A query error is printed and answered with null, the same result as no match.
            e.printStackTrace();
            return null;
        }
    }
}
