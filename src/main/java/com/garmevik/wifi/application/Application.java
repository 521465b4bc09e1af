/*
 * Runs at app start to create the shared DbAccessor over a DatabaseHelper, and offers one helper
 * that shows an interstitial ad and one that logs a custom analytics event.
 */
package com.garmevik.wifi.application;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.garmevik.wifi.db.DatabaseHelper;
import com.garmevik.wifi.db.DbAccessor;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any screen reads DbAccessor.instance.
        DbAccessor.instance = new DbAccessor(new DatabaseHelper(this));
    }

    public static void showAdvertisement(Activity activity) {
        Appodeal.showInterstitial(activity);
    }

    public void sendAnalytics(String action, String label) {
        // The event name is "action: label", e.g. "open: Home".
        Answers.getInstance().logCustom(new CustomEvent(action + ": " + label));
    }
}
