/*
 * Launches the app the way the launcher does and checks that startup prepares the shared
 * DbAccessor and a single SpotsFragment, that the fragment survives recreation without being
 * duplicated, and that each options-menu item opens its screen.
 */
package com.garmevik.wifi;

import android.content.Intent;

import com.garmevik.wifi.db.DbAccessor;
import com.garmevik.wifi.ui.AddSpotActivity;
import com.garmevik.wifi.ui.LocalNetworksActivity;
import com.garmevik.wifi.ui.SavedSpotsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ComponentsActivityTest {

    @Test
    public void launcherOpensWithSettingsAndOpensEachScreenFromItsMenu() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.garmevik.wifi");
        assertEquals(ComponentsActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<ComponentsActivity> controller = Robolectric.buildActivity(ComponentsActivity.class, launch).setup();
        ComponentsActivity activity = controller.get();
        assertNotNull(DbAccessor.instance);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SpotsFragment"));
        // recreate restores the tagged fragment, so a count of exactly one means onCreate must not
        // add another when state is restored.
        assertEquals(1, controller.recreate().get().getSupportFragmentManager().getFragments().size());

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));

        // An empty scan list is set before the screens start, since LocalNetworksActivity reads
        // scan results from the shadow WifiManager.
        Fixtures.scanFinds();
        // items and screens are parallel arrays: item i must carry an intent naming screen i, and
        // building that screen through setup checks it starts with that intent.
        int[] items = {R.id.action_local_networks, R.id.action_saved_spots, R.id.action_add_spot};
        Class<?>[] screens = {LocalNetworksActivity.class, SavedSpotsActivity.class, AddSpotActivity.class};
        for (int i = 0; i < items.length; i++) {
            Intent intent = menu.findItem(items[i]).getIntent();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent).setup();
        }
    }
}
