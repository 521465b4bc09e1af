/*
 * Runs LocalNetworksActivity on Robolectric's shadow Wi-Fi and connectivity services and follows a
 * tapped network through the password chooser into WifiConnectorActivity, down to the
 * configuration it writes. Stored spots, inserted through Fixtures, decide which password the
 * chooser offers. The tests read the activity's adapter, listView, networks, textStatus and
 * progressBar fields directly, and rows appear in scan order.
 */
package com.garmevik.wifi.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmevik.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import wificonnector.WifiConnectorActivity;

import static com.garmevik.wifi.Fixtures.connectorStartedBy;
import static com.garmevik.wifi.Fixtures.network;
import static com.garmevik.wifi.Fixtures.scanFinds;
import static com.garmevik.wifi.Fixtures.spot;
import static com.garmevik.wifi.Fixtures.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalNetworksActivityTest {

    /**
     * A WPA2 network, an open one and a WEP one with an empty SSID; JUnit builds these fields
     * afresh for each test.
     */
    private final ScanResult home = network("Home", "aa:aa", "[WPA2-PSK-CCMP]");
    private final ScanResult cafe = network("Cafe", "bb:bb", "[ESS]");
    private final ScanResult hidden = network("", "cc:cc", "[WEP]");

    private LocalNetworksActivity open() {
        return Robolectric.buildActivity(LocalNetworksActivity.class).setup().get();
    }

    private TextView row(LocalNetworksActivity activity, int position, int id) {
        // Each row is inflated afresh with the list view as parent, so no recycled row can carry
        // state across calls.
        return (TextView) activity.adapter.getView(position, null, activity.listView).findViewById(id);
    }

    /** The rows of the password chooser that a tap on a network opened. */
    private static ListView choices() {
        // The chooser must be the support AlertDialog, or this cast fails.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** Runs the connector as the started intent asks and returns the network it configured. */
    private WifiConfiguration connect(Intent intent) {
        // setup runs the connector far enough to add and enable the network; only the first
        // configured network is returned, so one network is expected per call.
        Robolectric.buildActivity(WifiConnectorActivity.class, intent).setup();
        WifiConfiguration config = wifi().getConfiguredNetworks().get(0);
        assertTrue(shadowOf(wifi()).isNetworkEnabled(config.networkId));
        return config;
    }

    @Test
    public void listsNearbyNetworksWithTheConnectedOneInGreen() {
        // Marks aa:aa as the connected Wi-Fi both in WifiInfo and as the active network, so the
        // Home row gets the (Connected) suffix and green.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("aa:aa");
        shadowOf(wifi()).setConnectionInfo(info);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        scanFinds(home, cafe, hidden);
        LocalNetworksActivity activity = open();

        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals("Home (Connected)", row(activity, 0, R.id.wifi_name_textview).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.green),
                row(activity, 0, R.id.wifi_name_textview).getCurrentTextColor());
        assertEquals(activity.getString(R.string.protected_network),
                row(activity, 0, R.id.wifi_details_textview).getText().toString());
        assertEquals("Cafe", row(activity, 1, R.id.wifi_name_textview).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.white),
                row(activity, 1, R.id.wifi_name_textview).getCurrentTextColor());
        assertEquals(activity.getString(R.string.no_protected_network),
                row(activity, 1, R.id.wifi_details_textview).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.orange),
                row(activity, 1, R.id.wifi_details_textview).getCurrentTextColor());
        // An empty SSID is shown under the fallback name "WiFi".
        assertEquals("WiFi", row(activity, 2, R.id.wifi_name_textview).getText().toString());
    }

    @Test
    public void saysWhyTheListIsEmpty() {
        scanFinds();
        LocalNetworksActivity activity = open();
        assertEquals(View.VISIBLE, activity.textStatus.getVisibility());
        assertEquals(activity.getString(R.string.no_wifi_found), activity.textStatus.getText().toString());

        // Disabling Wi-Fi changes nothing on screen until a scan broadcast arrives and the main
        // looper runs it; the status then joins wifi_disabled and enable_wifi_local with ". ".
        wifi().setWifiEnabled(false);
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.textStatus.getVisibility());
        assertEquals(activity.getString(R.string.wifi_disabled) + ". " + activity.getString(R.string.enable_wifi_local),
                activity.textStatus.getText().toString());
    }

    @Test
    public void refreshScansAgainAndReloadsTheList() {
        scanFinds();
        LocalNetworksActivity activity = open();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);

        // New results are set before refresh, so the rescan loads two networks.
        scanFinds(home, cafe);
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_refresh_item));
        // The progress bar stays visible until the posted reload runs on the main looper.
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(2, activity.networks.size());
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
    }

    @Test
    public void rowConnectsAtOnceWithNoStoredPasswordAndTheConnectorAsksForOne() {
        scanFinds(home, cafe);
        LocalNetworksActivity activity = open();
        // Position 1 is the open Cafe network; its connect button starts the connector, which
        // configures it with the SSID quoted and key management NONE.
        activity.adapter.getView(1, null, activity.listView).findViewById(R.id.connect_wifi_button).performClick();
        WifiConfiguration open = connect(connectorStartedBy(activity));
        assertEquals("\"Cafe\"", open.SSID);
        assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        // Home is protected and has no stored spot, so no password is sent and the connector shows
        // its own prompt instead of adding a network.
        activity.adapter.getView(0, null, activity.listView).findViewById(R.id.connect_wifi_button).performClick();
        Intent intent = connectorStartedBy(activity);
        assertEquals("aa:aa", ((ScanResult) intent.getParcelableExtra("extra.HOTSPOT")).BSSID);
        assertNull(intent.getStringExtra("extra.PASSWORD"));
        Robolectric.buildActivity(WifiConnectorActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, wifi().getConfiguredNetworks().size());
    }

    @Test
    public void storedPasswordIsOfferedBesideTypeAndTheChoiceStartsTheConnector() throws Exception {
        spot("1", "Home", "Home", "aa:aa", "secret", false);
        scanFinds(home);
        LocalNetworksActivity activity = open();

        // A tap on the row opens the chooser: type first, then the stored password.
        activity.listView.performItemClick(null, 0, 0);
        ListView choices = choices();
        assertEquals(activity.getString(R.string.type), choices.getAdapter().getItem(0));
        assertEquals("secret", choices.getAdapter().getItem(1));
        // Choosing the password sends it; the connector stores it quoted as the pre-shared key.
        choices.performItemClick(null, 1, 1);
        Intent intent = connectorStartedBy(activity);
        assertEquals("secret", intent.getStringExtra("extra.PASSWORD"));
        WifiConfiguration config = connect(intent);
        assertEquals("\"Home\"", config.SSID);
        assertEquals("\"secret\"", config.preSharedKey);

        // Choosing type at position 0 sends no password.
        activity.listView.performItemClick(null, 0, 0);
        choices().performItemClick(null, 0, 0);
        assertNull(connectorStartedBy(activity).getStringExtra("extra.PASSWORD"));
    }

    @Test
    public void storedPasswordIsLookedUpByBssidThenSsidThenName() throws Exception {
        // Traced: Home/aa:aa matches spot 1 by bssid, giving p1; Cafe/cc:cc matches no bssid, then
        // ssid Cafe matches spot 3, giving p3, so spot 2's name Cafe never counts; Park/ee:ee
        // matches no bssid or ssid, then name Park matches spot 3, giving p3.
        spot("1", "One", "One", "aa:aa", "p1", false);
        spot("2", "Cafe", "Home", "bb:bb", "p2", false);
        spot("3", "Park", "Cafe", "dd:dd", "p3", false);
        scanFinds(network("Home", "aa:aa", "[WPA2-PSK]"), network("Cafe", "cc:cc", "[WPA2-PSK]"),
                network("Park", "ee:ee", "[WPA2-PSK]"));
        String[] expected = {"p1", "p3", "p3"};
        LocalNetworksActivity activity = open();
        for (int position = 0; position < expected.length; position++) {
            // Position and id are the same because row order follows scan order.
            activity.listView.performItemClick(null, position, position);
            assertEquals(expected[position], choices().getAdapter().getItem(1));
        }
    }
}
