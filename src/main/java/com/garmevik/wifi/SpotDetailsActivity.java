/*
 * Shows one saved Wi-Fi spot taken from the intent's "spot" extra, with a map marker, name,
 * address and password, plus actions to copy the password, get directions, toggle the saved flag
 * and connect. Connecting looks for the spot in the latest Wi-Fi scan by BSSID or SSID. If no
 * results are available, it starts a fresh scan, and a one-shot broadcast receiver finishes the
 * job when the results arrive. The click handler, the receiver and autoConnectWifi share the
 * results, scanResult, shouldAutoconnect and progressDialog fields. Detail views are filled in
 * only once the map is ready.
 */
package com.garmevik.wifi;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.j256.ormlite.dao.Dao;
import com.garmevik.wifi.application.Application;
import com.garmevik.wifi.db.DatabaseHelper;
import com.garmevik.wifi.model.Spot;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class SpotDetailsActivity extends AppCompatActivity {
    static final boolean SHOW_APPODEAL = true;
    TextView mAddressTV;
    TextView mNameTV;
    TextView mPasswordTV;
    Button mCopyButton;
    Button mConnectButton;
    ImageButton directionsButton;

    WifiManager wifi;
    BroadcastReceiver receiver;
    GoogleMap mMap;
    Menu menu;
    /**
     * Most recent list read from the WifiManager; null or empty before any scan has completed.
     */
    List<ScanResult> results;
    /**
     * Match for this spot from a scan; once set it is never cleared, so later clicks connect
     * straight to it.
     */
    ScanResult scanResult;
    Spot spot;
    ProgressDialog progressDialog;
    /**
     * Set by a click that had to start a scan, so the receiver connects as soon as a match
     * arrives; reset when the receiver's scan yields no match.
     */
    boolean shouldAutoconnect = false;
    boolean saved = false;
    /**
     * Counts onResume calls so the first showing gets no advertisement.
     */
    int activityShownCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_details);

        Answers.getInstance().logCustom(new CustomEvent("Spot details activity opened"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAddressTV = (TextView) findViewById(R.id.detailsAddress);
        mNameTV = (TextView) findViewById(R.id.detailsName);
        mPasswordTV = (TextView) findViewById(R.id.detailsPassword);
        mCopyButton = (Button) findViewById(R.id.detailsCopyButton);
        mConnectButton = (Button) findViewById(R.id.detailsConnectButton);
        // Callers must pass a Spot under "spot"; setupMap and the menu use it without a null
        // check.
        spot = (Spot) getIntent().getSerializableExtra("spot");
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapDetails))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;
                        // Name, address and password views are filled in setupMap, so they stay
                        // blank until the map is ready.
                        if (mMap != null) setupMap();
                    }
                });

        mConnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Answers.getInstance().logCustom(new CustomEvent("onClick connect details"));
                if (!wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(true);

                }

                boolean autoConnectWifi = false;

                // Without a cached match, read the current scan results; on a first click
                // shouldAutoconnect is false, so this only looks for a match and returns false.
                if (scanResult == null)
                    autoConnectWifi = autoConnectWifi(true);

                // Cases: results that are non-empty but have no match show the out-of-range toast;
                // no results (or a connector already launched) show the dialog and scan again,
                // leaving the receiver to connect; a match found just now goes to the direct
                // launch below.
                if (autoConnectWifi || scanResult == null) {
                    if ((results != null && results.size() > 0) && !autoConnectWifi) {
                        showToastConnection();
                    } else {
                        if (progressDialog == null || !progressDialog.isShowing())
                            progressDialog = ProgressDialog.show(SpotDetailsActivity.this, "", getString(R.string.connecting), true, true);

                        shouldAutoconnect = true;

                        // The receiver unregisters itself on its first callback, so it is
                        // registered again for each scan started here.
                        registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

                        wifi.startScan();
                    }
                } else {
                    shouldAutoconnect = false;
                    launchWifiConnector(scanResult);
                }
            }
        });

        setupBroadcastReceiver();

        wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Scanning at creation lets getScanResults already hold fresh results by the time connect
        // is pressed.
        wifi.startScan();

    }

    private void setupMap() {
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setMyLocationEnabled(true);

        directionsButton = (ImageButton) findViewById(R.id.directionButton);
        directionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answers.getInstance().logCustom(new CustomEvent("onClick showDirections"));
                showDirections();
            }
        });


        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.untested_icon);
        MarkerOptions mo = new MarkerOptions().position(spot.getLatLng()).icon(descriptor).title(spot.getName());
        mMap.addMarker(mo);
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(spot.getLatLng(), 15);
        mMap.animateCamera(cu);

        if (spot.getName() != null && spot.getName().length() > 0)
            mNameTV.setText(spot.getName());
        else
            mNameTV.setText(R.string.hotspot);
        if (spot.getAddress() != null && spot.getAddress().length() > 0)
            mAddressTV.setText(spot.getAddress());
        else {
            Geocoder g = new Geocoder(this);
            try {
                // Asks for up to two matches and uses the first, joining its first two address
                // lines with ", "; a single line is shown alone, and on IOException the view keeps
                // its layout text.
                List<Address> addresses = g.getFromLocation(spot.getLat(), spot.getLng(), 2);
                if (addresses.size() > 0) {
                    Address a = addresses.get(0);
                    if (a != null && a.getAddressLine(0) != null) {
                        String address = a.getAddressLine(0);
                        if (a.getAddressLine(1) != null)
                            address += ", " + a.getAddressLine(1);
                        mAddressTV.setText(address);
                    }
                }
            } catch (IOException e) {
            }
        }
        // An empty or missing password is treated as an open network: placeholder text is shown
        // and the copy button is hidden.
        if (spot.getPassword() != null && spot.getPassword().length() > 0)
            mPasswordTV.setText(spot.getPassword());
        else {
            mPasswordTV.setText(R.string.open_wifi);
            mCopyButton.setVisibility(View.GONE);
        }

        // Final local reference so the anonymous listener can capture the spot.
        final Spot theSpot = spot;
        mCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theSpot.getPassword() != null) {
                    Answers.getInstance().logCustom(new CustomEvent("onClick copy password details"));
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is empty; only the password text is copied.
                    ClipData clip = ClipData.newPlainText("", theSpot.getPassword());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(SpotDetailsActivity.this, R.string.password_copied, Toast.LENGTH_SHORT).show();
                    ((Application) getApplication()).sendAnalytics("pressed password copied", "password copied");
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        activityShownCount++;
        // The first onResume after creation gives 1, so an advertisement appears only when the
        // user comes back to this screen.
        if (activityShownCount >= 2) {
            Application.showAdvertisement(this);
        }
    }

    private void showToastConnection() {
        Toast.makeText(this, R.string.wifi_network_not_in_scope, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver is not registered, which is the case
            // unless a scan started by a click is still pending.
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }

    }

    private void setupBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {

                // Scan results are ready; false selects the callback path, which unregisters the
                // receiver and may reset shouldAutoconnect.
                autoConnectWifi(false);

            }
        };
    }

    /**
     * Reads the scan results, dismisses any progress dialog and stores a matching ScanResult; it
     * launches the connector and returns true only when a match exists and shouldAutoconnect is
     * set. firstTime true means the click path, which leaves the receiver and shouldAutoconnect
     * untouched.
     */
    private boolean autoConnectWifi(boolean firstTime) {
        boolean shouldOpenPassDialog = false;

        results = wifi.getScanResults();
        if (progressDialog != null)
            progressDialog.dismiss();

        // The receiver path is one-shot: it unregisters itself and ignores the error if it is
        // already gone.
        if (!firstTime) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }

        // The last matching scan result wins
        if (results != null)
            for (ScanResult r : results) {
                // A spot matches on either BSSID or SSID, and a null id never matches; a spot with
                // only an SSID matches every access point with that name, and the last one in the
                // list is kept.
                boolean bssidAvailable = spot.getBssid() != null && spot.getBssid().equals(r.BSSID);
                boolean ssidAvailable = spot.getSsid() != null && spot.getSsid().equals(r.SSID);

                if (bssidAvailable || ssidAvailable) {
                    scanResult = r;
                }
            }

        // scanResult may also come from an earlier scan, since it is not reset before the loop.
        if (scanResult != null && shouldAutoconnect) {
            launchWifiConnector(scanResult);

            shouldOpenPassDialog = true;
        } else if (!firstTime) {
            shouldAutoconnect = false;
        }

        return shouldOpenPassDialog;
    }

    private void launchWifiConnector(ScanResult scanResult) {
        Answers.getInstance().logCustom(new CustomEvent("wifi connection try"));
        // Implicit intent handled by whichever installed activity declares this action;
        // startActivity throws if none does, and the password extra is added only when non-empty.
        Intent intent = new Intent("action.CONNECT_OR_EDIT");
        intent.putExtra("extra.HOTSPOT", scanResult);
        if (spot.getPassword() != null && spot.getPassword().length() > 0)
            intent.putExtra("extra.PASSWORD", spot.getPassword());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spot_details, menu);
        this.menu = menu;

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each menu invalidation, so the heart icon follows spot.isSaved().
        MenuItem action = menu.findItem(R.id.menu_fav_item);

        if (spot.isSaved())
            action.setIcon(R.drawable.ic_favorite_white_24dp);
        else
            action.setIcon(R.drawable.ic_favorite_border_white_24dp);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_fav_item:
                changeSpotSavedState();
                break;
            case android.R.id.home:
                // Up navigation finishes this screen and shows an advertisement, like the back
                // button.
                finish();
                Application.showAdvertisement(this);
        }

        // Every item reports as handled, including ones not matched above.
        return true;
    }

    @Override
    public void onBackPressed() {
        Application.showAdvertisement(this);
        super.onBackPressed();
    }

    private void changeSpotSavedState() {
        Answers.getInstance().logCustom(new CustomEvent("spot details saved state changed"));
        // The flag is flipped in memory first; if the update throws, the object and icon keep the
        // new state while the database row does not.
        spot.setSaved(!spot.isSaved());
        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());

        try {
            Dao<Spot, String> spotDao = databaseHelper.getSpotDao();

            spotDao.update(spot);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // In finally so the favourite icon is redrawn whether or not the update succeeded.
            supportInvalidateOptionsMenu();
        }

    }

    private void startDirections() {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse("geo:37.7749,-122.4194");

// Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
// Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");

// Attempt to start an activity that can handle the Intent
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    private void showDirections() {

        // Needs a fix from the map's my-location layer; without one the click does nothing.
        if (mMap.getMyLocation() != null && spot != null) {
            Location myLocation = mMap.getMyLocation();
            // The URL gives the device position as saddr and the spot as daddr, each written as
            // "lat, lng".
            String url = "http://maps.google.com/maps?saddr=" +
                    myLocation.getLatitude() + ", " + myLocation.getLongitude() +
                    "&daddr=" + spot.getLat() + ", " + spot.getLng();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        }
    }

}
