package com.garmevik.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.garmevik.wifi.spotlist.SpotsFragment;
import com.garmevik.wifi.ui.AddSpotActivity;
import com.garmevik.wifi.ui.LocalNetworksActivity;
import com.garmevik.wifi.ui.SavedSpotsActivity;

/**
 * Hosts the spot list; the fragment is added by tag with no container, so it contributes no view
 * of its own.
 */
public class ComponentsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_components);

        // Added on the first creation only; a recreated activity gets its fragment back from the state.
        if (savedInstanceState == null) {
            SpotsFragment fragment = new SpotsFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(fragment, "SpotsFragment")
                    .commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_components, menu);
        // Items without a case below open their screen through the item's intent.
        menu.findItem(R.id.action_local_networks).setIntent(new Intent(this, LocalNetworksActivity.class));
        menu.findItem(R.id.action_saved_spots).setIntent(new Intent(this, SavedSpotsActivity.class));
        menu.findItem(R.id.action_add_spot).setIntent(new Intent(this, AddSpotActivity.class));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item; nothing else happens for it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
