/*
 * Lists the Wi-Fi networks from the device's latest scan and, on tap, opens a connect-or-edit
 * screen for the chosen network. Creation turns Wi-Fi on, builds the list, loads any scan results
 * that already exist, and registers a receiver for the scan-results broadcast. Later scans are
 * requested from onStart, onResume, the refresh menu item or a click, and each one ends with that
 * receiver reloading the list. The networks list is shared by the adapter and both selection
 * paths, so a position from either maps straight into it. Before connecting, the local database is
 * checked for a stored password, so the user can pick it or type one.
 */
package com.garmevik.wifi.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.garmevik.wifi.R;
import com.garmevik.wifi.application.Application;
import com.garmevik.wifi.db.DbAccessor;
import com.garmevik.wifi.model.Spot;
import com.garmevik.wifi.spotlist.ISpotSelector;
import com.garmevik.wifi.spotlist.LocalSpotsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalNetworksActivity extends AppCompatActivity implements View.OnClickListener, ISpotSelector {

	/**
	 * Wi-Fi service handle used to start scans, read their results and check whether Wi-Fi is
	 * enabled.
	 */
	WifiManager wifi;
	ListView listView;
	/**
	 * Refilled with one "SSID  capabilities" text entry per scan result on each load, and cleared
	 * at every scan start.
	 */
	ArrayList<HashMap<String, String>> arraylist;
	/**
	 * ScanResult objects in scan order; list positions and selector ids index into this list.
	 */
	ArrayList<ScanResult> networks;
	LocalSpotsAdapter adapter;

	Button buttonScan;
	ProgressBar progressBar;
	TextView textStatus;
	/**
	 * Counts onResume calls so that ads are shown only from the second resume on.
	 */
	int activityShownCount=0;
	int size = 0;
	List<ScanResult> results = new ArrayList<ScanResult>();
	
	String ITEM_KEY = "key";
    
    static final boolean SHOW_APPODEAL = true;
    
	/* Updates the information on the GUI on scan results */
	BroadcastReceiver receiver;

	ProgressDialog progressDialog;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		Answers.getInstance().logCustom(new CustomEvent("open local networks"));
		// Wi-Fi is asked to turn on before the first load; if it is still off when loadScanResults
		// runs, only the disabled message is shown.
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
	    wifiManager.setWifiEnabled(true);
		setContentView(R.layout.activity_local_networks);
		
		
		this.arraylist = new ArrayList<HashMap<String, String>>();

		this.networks = new ArrayList<ScanResult>();
		
		listView = (ListView) findViewById(R.id.networkList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position past the current results, since networks is cleared
                // and refilled on every scan broadcast.
                if (position < networks.size()) {
                    ScanResult selectedSpot = networks.get(position);
                    Answers.getInstance().logCustom(new CustomEvent("OnItemClick connect wifi local"));
                    showListForScanResult(selectedSpot);
                }
            }
        });

		textStatus = (TextView) findViewById(R.id.local_textview);
		progressBar = (ProgressBar) findViewById(R.id.local_progress);
		// The bar stays hidden until startScanning requests a scan.
		progressBar.setVisibility(View.GONE);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.local_networks_title);

		wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

		networks = new ArrayList<ScanResult>();
		adapter = new LocalSpotsAdapter(this, networks);
		listView.setAdapter(adapter);
		
		// Shows any results left from an earlier scan right away, before the new scan's broadcast
		// arrives.
		loadScanResults();
		
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Hides the bar that startScanning made visible, then rebuilds the list from the
				// fresh results.
				LocalNetworksActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
					}
				});
				
				loadScanResults();
			}
		};
		
		// The registration lasts for the whole activity and is paired with unregisterReceiver in
		// onDestroy, so moving either one to another lifecycle step means moving both.
		registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	// Load results on response
	private void loadScanResults() {

		// Rebuilds both lists from scratch. With Wi-Fi on, each ScanResult is appended in order,
		// and the list shows if there is at least one; otherwise the no-wifi text replaces it.
		// With Wi-Fi off, the text is the disabled message, then ". ", then the enable hint. For
		// example, three results give three rows and a hidden status text, while zero results
		// leave the list invisible.
		arraylist.clear();
		networks.clear();
		
		if (wifi.isWifiEnabled()) {
			results = wifi.getScanResults();
			size = results.size();

			for (ScanResult result : results) {
				HashMap<String, String> item = new HashMap<String, String>();

				item.put(ITEM_KEY, result.SSID + "  " + result.capabilities);
				arraylist.add(item);
				networks.add(result);

			}
			if (networks.size() >0){
				showList();
			} else {
				hideList();
				String status = getResources().getString(R.string.no_wifi_found);
				textStatus.setText(status);
			}
		} else {
			hideList();
			String status = getResources().getString(R.string.wifi_disabled) 
							+ ". " 
							+ getResources().getString(R.string.enable_wifi_local);
			textStatus.setText(status);
		}
		
		// Loading values to listView adapter
		adapter.dataSource = networks;
		// The adapter is pointed at networks and refreshed in every branch, so the empty and
		// disabled states also drop the old rows.
		adapter.notifyDataSetChanged();
	}

	// Connect to wifi network
	private void launchWifiConnector(ScanResult spot) {
		Answers.getInstance().logCustom(new CustomEvent("wifi connection try"));
		// Starts whatever activity handles this implicit action, passing the ScanResult as the
		// hotspot extra.
		Intent i = new Intent("action.CONNECT_OR_EDIT");
		i.putExtra("extra.HOTSPOT", spot);
		startActivity(i);
	}
	// OverLoaded method - Connect to wifi network
		private void launchWifiConnector(ScanResult spot, String passphrase) {
			Answers.getInstance().logCustom(new CustomEvent("wifi connection try"));
			Intent i = new Intent("action.CONNECT_OR_EDIT");
			i.putExtra("extra.HOTSPOT", spot);
			// A null or empty passphrase adds no password extra, so the intent then matches the
			// one-argument form.
			if (passphrase != null && passphrase.length() > 0) {
				i.putExtra("extra.PASSWORD", passphrase);
			}
			startActivity(i);
		}
	private void hideList() {
		// The list and the status text swap visibility here; showList does the reverse.
		listView.setVisibility(View.INVISIBLE);
		wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

		textStatus.setVisibility(View.VISIBLE);
	}

	private void showList() {
		listView.setVisibility(View.VISIBLE);
		textStatus.setVisibility(View.INVISIBLE);
	}

	
	/**
	 * Returns the SSID of the current connection only when the active network is Wi-Fi; with no
	 * active network, or a non-Wi-Fi one, it returns null.
	 */
	private String getSsid() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(
				CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		String connectedssid = null;
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {

			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

			connectedssid = wifiInfo.getSSID();
		}
		return connectedssid;
	}    
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// onStart and onResume both request a scan, so coming back from the stopped state sends
		// two scan requests in a row.
		startScanning();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume gives 1 and no ad; the second gives 2 and shows one, as does every
		// resume after that.
		activityShownCount++;
		if (activityShownCount>=2){
		    Application.showAdvertisement(this);
		}
		
		startScanning();
	}

	@Override
	public void onClick(View v) {
		Answers.getInstance().logCustom(new CustomEvent("started scanning local networks"));
		startScanning(); 
	}

	private void startScanning() {
		// Only the text list is cleared here; networks and the visible rows stay until the scan
		// broadcast triggers loadScanResults.
		arraylist.clear();
		wifi.startScan();

		progressBar.setVisibility(View.VISIBLE);
		// Indeterminate, because no progress count is available; the receiver hides the bar again
		// when results arrive.
		progressBar.setIndeterminate(true);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_spot_local, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()){
		case R.id.menu_refresh_item:
			startScanning();
			break;
		case android.R.id.home:
		    // Home closes the screen and then shows an ad; unknown items return the superclass
		    // result.
		    finish();
		    Application.showAdvertisement(this);
		    break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onSelectedWifiItem(int itemId) {
		// Same bounds check as the list click, since the adapter reports positions into networks.
		if (itemId < networks.size()) {
			ScanResult selectedSpot = networks.get(itemId);
			showListForScanResult(selectedSpot);
		}
	}

	@Override
	public void onSelectedCopyItem(int itemId) {
		
	}
	
	@Override
	public void onBackPressed() {
	    // The ad is requested before super.onBackPressed finishes the activity.
	    Application.showAdvertisement(this);
	    super.onBackPressed();
	}
	
    /**
     * Looks up a stored password by BSSID, then by SSID, then by name, and takes the first match.
     * With a non-empty stored password it shows a single-choice dialog and returns true; otherwise
     * it launches the connector at once and returns false.
     */
    private boolean showListForScanResult(final ScanResult spot) {
        
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(R.string.please_type_passphrase);
        boolean showPasswords = false;
        Spot dbSpot = null;

        //check database if we have a password for this network
        dbSpot = DbAccessor.instance.getSpotByBssid(spot.BSSID);
        if (dbSpot == null) {
            dbSpot = DbAccessor.instance.getSpotBySsid(spot.SSID);
        }
        if (dbSpot == null) {
            dbSpot = DbAccessor.instance.getSpotByName(spot.SSID);
        }
        //if we have found spot
        if (dbSpot != null &&
            dbSpot.getPassword() != null &&
            !dbSpot.getPassword().isEmpty()) {
            
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    this,
                    android.R.layout.select_dialog_singlechoice);
            String passTypeString = this.getResources().getString(R.string.type);
            // Item 0 is the label for typing a password by hand; item 1, added next, is the stored
            // password.
            arrayAdapter.add(passTypeString);

            //add password from db
            arrayAdapter.add(dbSpot.getPassword());
            builderSingle.setNegativeButton(
                    getResources().getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builderSingle.setAdapter(
                    arrayAdapter,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String wifiPassword = arrayAdapter.getItem(which);
                            // Example: tapping item 1 passes the stored password to the connector,
                            // while tapping item 0 opens the connector with the hotspot only.
                            if (which > 0) {// connect using the stored password
                                launchWifiConnector(spot, wifiPassword);
                            } else {// just launch connect using standard authorization
                                launchWifiConnector(spot);
                                }
                        }
                    });
            builderSingle.show();

            showPasswords = true;
        } else {
            launchWifiConnector(spot);
        }
        return showPasswords;
    }
}
