package com.garmevik.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.garmevik.wifi.db.DbAccessor;
import com.garmevik.wifi.ui.AddSpotActivity;
import com.garmevik.wifi.ui.LocalNetworksActivity;
import com.garmevik.wifi.ui.SavedSpotsActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComponentsActivityTest {

    @Test
    public void launcherOpensWithSettingsAndOpensEachScreenFromItsMenu() {
        ComponentsActivity activity = Robolectric.buildActivity(ComponentsActivity.class).setup().get();
        assertNotNull(DbAccessor.instance);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SpotsFragment"));

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));

        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
        int[] items = {R.id.action_local_networks, R.id.action_saved_spots, R.id.action_add_spot};
        Class<?>[] screens = {LocalNetworksActivity.class, SavedSpotsActivity.class, AddSpotActivity.class};
        for (int i = 0; i < items.length; i++) {
            Intent intent = menu.findItem(items[i]).getIntent();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent).setup();
        }
    }
}
