/*
 * Helpers shared by the Robolectric tests: stored spots go through DbAccessor.instance, so the
 * app's Application must already have started, and fake scan results are handed to the shadow
 * WifiManager that the screens read.
 */
package com.garmevik.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.garmevik.wifi.db.DbAccessor;
import com.garmevik.wifi.model.Spot;

import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Spots stored through the app's DAO and networks seen by Robolectric's WifiManager. */
public class Fixtures {

    public static Spot spot(String id, String name, String ssid, String bssid, String password, boolean saved)
            throws SQLException {
        Spot spot = new Spot();
        spot.serverId = id;
        spot.name = name;
        // A named spot gets name plus " street 1", e.g. "Home street 1"; a null name keeps the
        // address null, which the geocoder test relies on.
        spot.address = name == null ? null : name + " street 1";
        spot.ssid = ssid;
        spot.bssid = bssid;
        spot.password = password;
        // Every fixture spot stands at 59.33, 18.06, the point the marker and directions tests
        // expect.
        spot.lat = 59.33;
        spot.lng = 18.06;
        spot.saved = saved;
        DbAccessor.instance.getSpotDao().create(spot);
        return spot;
    }

    public static ScanResult network(String ssid, String bssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = capabilities;
        return result;
    }

    /** The intent that the activity started for the Wi-Fi connector, which the manifest resolves. */
    public static Intent connectorStartedBy(Activity activity) {
        // This takes the intent off the shadow's queue, so a second call sees the next start; with
        // nothing started it is null and getAction throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("action.CONNECT_OR_EDIT", intent.getAction());
        assertNotNull(activity.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    public static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    public static void scanFinds(ScanResult... networks) {
        shadowOf(wifi()).setScanResults(Arrays.asList(networks));
    }
}
