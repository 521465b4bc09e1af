/*
 * Opens the SQLite file spots.db through ORMLite, creates the Spot table when the database is
 * first created, and hands out the Spot DAO keyed by its String id; onUpgrade does nothing, so
 * raising the version leaves existing tables as they are.
 */
package com.garmevik.wifi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garmevik.wifi.model.Spot;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "spots.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Spot.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so it is rethrown unchecked and a
            // failed table creation stops the open.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only version 1 exists so far.
    }

    /**
     * The key type is String because serverId is the id field of Spot.
     */
    public Dao<Spot, String> getSpotDao() throws SQLException {
        return getDao(Spot.class);
    }
}
