/*
 * Checks single rules in isolation: marker content from a spot, the CredEntry table's columns, how
 * scan capabilities or a configuration's key management map to a WifiSecurityType, and when and
 * how the spot list shows a distance.
 */
package com.garmevik.wifi;

import android.app.Activity;
import android.net.wifi.WifiConfiguration;
import android.view.View;
import android.widget.TextView;

import com.garmevik.wifi.db.DatabaseHelper;
import com.garmevik.wifi.map.MarkerFactory;
import com.garmevik.wifi.model.CredEntry;
import com.garmevik.wifi.model.Spot;
import com.garmevik.wifi.model.SpotItem;
import com.garmevik.wifi.model.WifiSecurityType;
import com.garmevik.wifi.spotlist.SpotsAdapter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.j256.ormlite.table.TableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.garmevik.wifi.Fixtures.network;
import static com.garmevik.wifi.model.WifiSecurityType.SECURITY_EAP;
import static com.garmevik.wifi.model.WifiSecurityType.SECURITY_NONE;
import static com.garmevik.wifi.model.WifiSecurityType.SECURITY_PSK;
import static com.garmevik.wifi.model.WifiSecurityType.SECURITY_WEP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void markerStandsAtTheSpotWithItsNameAndAddress() {
        Spot spot = new Spot();
        spot.name = "Home";
        spot.address = "Storgatan 1";
        spot.lat = 59.33;
        spot.lng = 18.06;
        // The marker takes its position from lat and lng, its title from name and its snippet from
        // address.
        MarkerOptions marker = MarkerFactory.marker(spot);
        assertEquals(59.33, marker.getPosition().latitude, 0);
        assertEquals(18.06, marker.getPosition().longitude, 0);
        assertEquals("Home", marker.getTitle());
        assertEquals("Storgatan 1", marker.getSnippet());
    }

    @Test
    public void credentialEntryStoresEachOfItsFields() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Only the CREATE statement text is generated, no table is made; each column is matched
        // with its backquotes so a substring of another name cannot pass.
        String create = TableUtils.getCreateTableStatements(helper.getConnectionSource(), CredEntry.class).get(0);
        for (String column : new String[]{"cred_id", "spot_id", "userName", "password", "text", "dateAdded"})
            assertTrue(create, create.contains("`" + column + "`"));
    }

    @Test
    public void securityTypeOfAScanResult() {
        // Each case: [WEP] gives WEP, a PSK token gives PSK, an EAP token gives EAP, and plain
        // [ESS] gives NONE.
        assertEquals(SECURITY_WEP, WifiSecurityType.getSecurity(network("a", "a", "[WEP][ESS]")));
        assertEquals(SECURITY_PSK, WifiSecurityType.getSecurity(network("a", "a", "[WPA2-PSK-CCMP][ESS]")));
        assertEquals(SECURITY_EAP, WifiSecurityType.getSecurity(network("a", "a", "[WPA2-EAP-CCMP][ESS]")));
        assertEquals(SECURITY_NONE, WifiSecurityType.getSecurity(network("a", "a", "[ESS]")));
    }

    @Test
    public void securityTypeOfAConfiguredNetwork() {
        int[] keyManagements = {WifiConfiguration.KeyMgmt.WPA_PSK, WifiConfiguration.KeyMgmt.WPA_EAP,
                WifiConfiguration.KeyMgmt.IEEE8021X};
        // Parallel to keyManagements; IEEE8021X counts as EAP, just like WPA_EAP.
        WifiSecurityType[] expected = {SECURITY_PSK, SECURITY_EAP, SECURITY_EAP};
        for (int i = 0; i < keyManagements.length; i++) {
            WifiConfiguration config = new WifiConfiguration();
            config.allowedKeyManagement.set(keyManagements[i]);
            assertEquals(expected[i], WifiSecurityType.getSecurity(config));
        }
        // A fresh configuration has no key-management bit and no WEP key, so it is NONE; filling
        // wepKeys[0] alone makes it WEP.
        WifiConfiguration config = new WifiConfiguration();
        assertEquals(SECURITY_NONE, WifiSecurityType.getSecurity(config));
        config.wepKeys[0] = "\"key\"";
        assertEquals(SECURITY_WEP, WifiSecurityType.getSecurity(config));
    }

    @Test
    public void distanceShowsInMetresThenKilometresAndHidesFarAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SpotItem> items = new ArrayList<SpotItem>();
        // Spots 0.001, 0.02 and 0.17 degrees of latitude north of the user; at about 111 km a
        // degree the last is near 19 km, past Constants.DISTANCE_SHOW_LABEL_WIFI of 5000 m.
        for (double latitude : new double[]{59.331, 59.35, 59.5}) {
            Spot spot = new Spot();
            spot.lat = latitude;
            spot.lng = 18.06;
            items.add(new SpotItem(spot));
        }
        SpotsAdapter adapter = new SpotsAdapter(activity, items);
        // Near distances show whole metres, farther ones kilometres with two decimals, and null
        // means the label is hidden.
        String[] expected = {"112 m", "2.23 km", null};
        for (int i = 0; i < expected.length; i++) {
            // Each row is checked first with no user position, when the label must be hidden
            // whatever the distance.
            adapter.userLatLng = null;
            assertEquals(View.GONE, distance(adapter, i).getVisibility());
            adapter.userLatLng = new LatLng(59.33, 18.06);
            TextView label = distance(adapter, i);
            assertEquals(expected[i] == null ? View.GONE : View.VISIBLE, label.getVisibility());
            if (expected[i] != null)
                assertEquals(expected[i], label.getText().toString());
        }
    }

    private static TextView distance(SpotsAdapter adapter, int position) {
        // A null convertView leaves nothing to reuse, so each call returns a row built for that
        // position alone.
        return (TextView) adapter.getView(position, null, null).findViewById(R.id.distanceTextView);
    }
}
