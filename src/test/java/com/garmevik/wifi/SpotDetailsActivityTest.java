/*
 * Runs SpotDetailsActivity under Robolectric on spots stored through Fixtures and passed whole as
 * the "spot" extra, checking the shown fields and marker, the copy, favourite, connect and
 * directions buttons, and when ads show. Each test sets a scan list first, since connecting reads
 * the shadow WifiManager's results. Activity fields such as mMap, mCopyButton, mConnectButton and
 * directionsButton are read directly, so they must stay reachable from this package.
 */
package com.garmevik.wifi;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.garmevik.wifi.db.DbAccessor;
import com.garmevik.wifi.model.Spot;
import com.garmevik.wifi.ui.LocalNetworksActivity;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.garmevik.wifi.Fixtures.connectorStartedBy;
import static com.garmevik.wifi.Fixtures.network;
import static com.garmevik.wifi.Fixtures.scanFinds;
import static com.garmevik.wifi.Fixtures.spot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpotDetailsActivityTest {

    /** A geocoder that knows one address for every point. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ROOT);
            address.setAddressLine(0, "Storgatan 1");
            address.setAddressLine(1, "Stockholm");
            return Collections.singletonList(address);
        }
    }

    /**
     * Only builds the controller; each test chooses create() or setup() to decide how far the
     * lifecycle runs.
     */
    private static ActivityController<SpotDetailsActivity> details(Spot spot) {
        return Robolectric.buildActivity(SpotDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpotDetailsActivity.class).putExtra("spot", spot));
    }

    private static String text(SpotDetailsActivity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }


    @Test
    public void showsTheSpotAndItsMarker() throws Exception {
        Spot spot = spot("1", "Home", "Home", "aa:aa", "secret", true);
        scanFinds();
        // setup runs the lifecycle through resume, so the map is ready and its first marker can be
        // read.
        SpotDetailsActivity activity = details(spot).setup().get();

        assertEquals("Home", text(activity, R.id.detailsName));
        assertEquals("Home street 1", text(activity, R.id.detailsAddress));
        assertEquals("secret", text(activity, R.id.detailsPassword));
        assertEquals(View.VISIBLE, activity.mCopyButton.getVisibility());
        MarkerOptions marker = activity.mMap.markers.get(0).options;
        assertEquals(59.33, marker.getPosition().latitude, 0);
        assertEquals(18.06, marker.getPosition().longitude, 0);
        assertEquals("Home", marker.getTitle());
        // The saved spot's marker uses untested_icon, compared by drawable resource id.
        assertEquals(R.drawable.untested_icon, marker.getIcon().resourceId);
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void openSpotWithoutAddressShowsTheGeocodedOneAndNoCopy() throws Exception {
        // Null name, address and password: the screen falls back to the hotspot string, the
        // geocoded address and the open_wifi string, and hides the copy button.
        Spot spot = spot("1", null, "Cafe", "bb:bb", null, false);
        scanFinds();
        SpotDetailsActivity activity = details(spot).setup().get();

        assertEquals(activity.getString(R.string.hotspot), text(activity, R.id.detailsName));
        assertEquals("Storgatan 1, Stockholm", text(activity, R.id.detailsAddress));
        assertEquals(activity.getString(R.string.open_wifi), text(activity, R.id.detailsPassword));
        assertEquals(View.GONE, activity.mCopyButton.getVisibility());
    }

    @Test
    public void copyPutsThePasswordOnTheClipboard() throws Exception {
        scanFinds();
        SpotDetailsActivity activity = details(spot("1", "Home", "Home", "aa:aa", "secret", true)).setup().get();
        // The click runs its listener at once, so the clipboard and the latest toast can be read
        // right after.
        activity.mCopyButton.performClick();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.password_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteTogglesTheSavedFlagItsIconAndTheSavedList() throws Exception {
        scanFinds();
        SpotDetailsActivity activity = details(spot("1", "Home", "Home", "aa:aa", "secret", false)).setup().get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem favourite = menu.findItem(R.id.menu_fav_item);
        // The icon is set in onPrepareOptionsMenu, so it is called again after each toggle before
        // the icon is read.
        activity.onPrepareOptionsMenu(menu);
        assertEquals(R.drawable.ic_favorite_border_white_24dp, shadowOf(favourite.getIcon()).getCreatedFromResId());

        activity.onOptionsItemSelected(favourite);
        activity.onPrepareOptionsMenu(menu);
        // A fresh read from the database shows the toggle is stored, not just set on the
        // activity's copy of the spot.
        assertTrue(DbAccessor.instance.getSpotById("1").isSaved());
        assertEquals(R.drawable.ic_favorite_white_24dp, shadowOf(favourite.getIcon()).getCreatedFromResId());

        activity.onOptionsItemSelected(favourite);
        assertFalse(DbAccessor.instance.getSpotById("1").isSaved());
    }

    @Test
    public void connectStartsTheConnectorForTheSpotInRangeOrSaysItIsNot() throws Exception {
        Spot spot = spot("1", "Home", "Home", "aa:aa", "secret", false);
        ScanResult home = network("Home", "aa:aa", "[WPA2-PSK]");
        ScanResult other = network("Other", "bb:bb", "[ESS]");

        // other is listed first, so the spot's network must be picked out of the scan by its
        // identity, not by position.
        scanFinds(other, home);
        // Only create runs, so mMap is still null; connecting must not need the map.
        SpotDetailsActivity inRange = details(spot).create().get();
        assertNull(inRange.mMap);
        inRange.mConnectButton.performClick();
        Intent intent = connectorStartedBy(inRange);
        assertEquals("aa:aa", ((ScanResult) intent.getParcelableExtra("extra.HOTSPOT")).BSSID);
        assertEquals("secret", intent.getStringExtra("extra.PASSWORD"));

        // Second case: the scan holds only the other network, so a toast says the spot is out of
        // range and nothing starts.
        scanFinds(other);
        SpotDetailsActivity outOfRange = details(spot).setup().get();
        outOfRange.mConnectButton.performClick();
        assertEquals(outOfRange.getString(R.string.wifi_network_not_in_scope), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(outOfRange).getNextStartedActivity());

        // Third case: an empty scan shows a waiting dialog; the next SCAN_RESULTS_AVAILABLE
        // broadcast, delivered once the main looper idles, closes it and starts the connector with
        // the password.
        scanFinds();
        SpotDetailsActivity waiting = details(spot).setup().get();
        waiting.mConnectButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(waiting).getNextStartedActivity());
        scanFinds(home);
        waiting.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("secret", connectorStartedBy(waiting).getStringExtra("extra.PASSWORD"));
    }

    @Test
    public void directionsOpenARouteFromTheKnownPosition() throws Exception {
        scanFinds();
        SpotDetailsActivity activity = details(spot("1", "Home", "Home", "aa:aa", "secret", false)).setup().get();
        activity.directionsButton.performClick();
        // Without the fine-location permission granted, the click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the permission and a last known GPS fix, the route starts from that fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.3);
        here.setLongitude(18.1);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        activity.directionsButton.performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr is the known fix and daddr the spot, each written as "lat, lng".
        assertEquals("http://maps.google.com/maps?saddr=59.3, 18.1&daddr=59.33, 18.06", route.getData().toString());
    }

    @Test
    public void upAndBackLeaveWithAnAdAndAdsShowFromTheSecondResume() throws Exception {
        scanFinds();
        ActivityController<SpotDetailsActivity> controller = details(spot("1", "Home", "Home", "aa:aa", null, false)).setup();
        // No ad shows on the first resume; pause and resume logs one Appodeal call, so ads start
        // from the second resume.
        assertTrue(ShadowLog.getLogsForTag("Appodeal").isEmpty());
        controller.pause().resume();
        assertEquals(1, ShadowLog.getLogsForTag("Appodeal").size());
        // The up (home) item finishes the screen and shows an ad; log counts add up across the
        // test, so this is the second entry.
        controller.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(controller.get().isFinishing());
        assertEquals(2, ShadowLog.getLogsForTag("Appodeal").size());

        LocalNetworksActivity networks = Robolectric.buildActivity(LocalNetworksActivity.class).setup().get();
        // Back on LocalNetworksActivity also finishes with an ad, the third entry.
        networks.onBackPressed();
        assertTrue(networks.isFinishing());
        assertEquals(3, ShadowLog.getLogsForTag("Appodeal").size());
    }
}
