/*
 * Shows the add-spot layout and nothing more; it holds no state and handles no user input.
 */
package com.garmevik.wifi.ui;

import android.app.Activity;
import android.os.Bundle;

import com.garmevik.wifi.R;

public class AddSpotActivity extends Activity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_spot);
    }
}
