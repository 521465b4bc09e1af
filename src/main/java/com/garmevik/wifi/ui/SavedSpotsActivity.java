/*
 * Shows the spots that the local database marks as saved and opens a details screen for a tapped
 * one. loadSpots rebuilds the list on every onStart, so spots saved elsewhere appear when the user
 * comes back here. A tapped item is reloaded from the database by its server id, and that Spot,
 * not the list item, is passed to the details screen.
 */
package com.garmevik.wifi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.garmevik.wifi.R;
import com.garmevik.wifi.SpotDetailsActivity;
import com.garmevik.wifi.application.Application;
import com.garmevik.wifi.db.DbAccessor;
import com.garmevik.wifi.model.Spot;
import com.garmevik.wifi.model.SpotItem;
import com.garmevik.wifi.spotlist.SpotsAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SavedSpotsActivity extends AppCompatActivity {
    private static final String TAG = "SavedSpotsActivity";
    ListView listView;
    TextView noSpotsTextView;
    
    /**
     * Renders the SpotItem rows; its data source is replaced with spotsArr on each load.
     */
    private SpotsAdapter spotsAdapter;
    private List spotsArr;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_spots);
        Answers.getInstance().logCustom(new CustomEvent("open saved spots activity"));
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true); 
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        listView = (ListView) findViewById(R.id.saved_spots_list);
        noSpotsTextView = (TextView) findViewById(R.id.no_saved_spots);
        
        spotsAdapter = new SpotsAdapter(this, spotsArr);
        spotsArr = new ArrayList<SpotItem>();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        loadSpots();
    }
    private void loadSpots() {
        // Clearing first means a failed query leaves an empty list, which then shows the no-spots
        // text.
        spotsArr.clear();
        
        Dao<Spot, String> spotsDao = DbAccessor.instance.getSpotDao();
        QueryBuilder<Spot, String> queryBuilder = spotsDao.queryBuilder();
        Where<Spot, String> where = queryBuilder.where();
        try {
            where.eq("saved", true);

            PreparedQuery<Spot> preparedQuery = queryBuilder.prepare();
            List<Spot> dbSpots = spotsDao.query(preparedQuery);
            for (Spot dbSpot : dbSpots) {
                // Each Spot is wrapped in a SpotItem for the adapter, in query order.
                SpotItem spotItem = new SpotItem(dbSpot);
                spotsArr.add(spotItem);
            }
            Log.d(TAG, "spotsArr count = " + spotsArr.size());
        } catch (SQLException e) {
            // On SQLException the stack trace is printed, and loading goes on with whatever items
            // were added before the failure.
            e.printStackTrace();
        }
        boolean hasSpots = false;
        // When at least one spot loaded, the list shows and the empty text hides.
        if (spotsArr.size()>0) {
            hasSpots = true;
        }
        // Example: zero saved spots hide the list and show the empty text; one or more spots do
        // the reverse.
        if (hasSpots) {
            listView.setVisibility(View.VISIBLE);
            noSpotsTextView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.INVISIBLE);
            noSpotsTextView.setVisibility(View.VISIBLE);
        }
        spotsAdapter.dataSource = spotsArr;
        listView.setAdapter(spotsAdapter);
        // The listener is set again on every load and replaces the previous one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                ((Application) getApplication()).sendAnalytics(
                        "press item spot", 
                        "select spot listview");
                // Bounds check against the adapter's current data.
                if (position < spotsAdapter.dataSource.size()) {
                    SpotItem selectedSpot = spotsAdapter.dataSource.get(position);
                    Intent intent = new Intent(SavedSpotsActivity.this, SpotDetailsActivity.class);
                    try {
                        // The full Spot is fetched by the item's server id; if anything in this
                        // block throws, the exception is only logged and no screen opens.
                        Spot spot = DbAccessor.instance.getSpotById(selectedSpot.getServerId());
                        intent.putExtra("spot", spot);
                        startActivity(intent);                  
                    } catch (Exception e) {
                        Log.d(TAG, "Error! System can't find spot in DB");
                    }
                }
            }
        });
        spotsAdapter.notifyDataSetChanged();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no option items are added.
        return true;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        
            case android.R.id.home: 
                finish();
                break;
        
        }

        // Every item, including unknown ones, is reported as handled.
        return true;

    }    

}
