// Stand-in for the Appodeal ad service, which is not rebuilt here: it only logs that an
// interstitial was shown for the activity.
package com.appodeal.ads;

import android.app.Activity;
import android.util.Log;

public class Appodeal {

    public static void showInterstitial(Activity activity) {
        Log.i("Appodeal", "interstitial shown for " + activity.getClass().getSimpleName());
    }
}
