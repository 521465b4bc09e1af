package com.garmevik.wifi.spotlist;

import android.support.v4.app.Fragment;

/**
 * Added by ComponentsActivity by tag with no container; it has no view of its own.
 */
public class SpotsFragment extends Fragment {
}
