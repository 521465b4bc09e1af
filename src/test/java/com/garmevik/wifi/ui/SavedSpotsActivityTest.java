/*
 * Checks under Robolectric that SavedSpotsActivity lists only spots whose fixture was created with
 * a true last argument, fills each row's name and address, and starts SpotDetailsActivity with the
 * tapped spot. The second test checks that the list hides and the message shows when no such spot
 * exists.
 */
package com.garmevik.wifi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garmevik.wifi.R;
import com.garmevik.wifi.SpotDetailsActivity;
import com.garmevik.wifi.model.Spot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.garmevik.wifi.Fixtures.spot;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedSpotsActivityTest {

    /**
     * Builds a fresh row view for the position, with none to recycle, and returns the text of the
     * TextView with the given id inside it.
     */
    private static String row(SavedSpotsActivity activity, int position, int id) {
        View row = activity.listView.getAdapter().getView(position, null, activity.listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheSavedSpotsAndOpensTheTappedOne() throws Exception {
        spot("1", "Home", "Home", "aa:aa", "secret", true);
        spot("2", null, "Cafe", "bb:bb", null, true);
        spot("3", "Park", "Park", "cc:cc", null, false);
        // The fixtures are created before setup() so the list already holds them when the asserts
        // run.
        SavedSpotsActivity activity = Robolectric.buildActivity(SavedSpotsActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(View.INVISIBLE, activity.noSpotsTextView.getVisibility());
        // The adapter reports one row more than the saved spots, so two saved spots give a count
        // of three.
        assertEquals(2, activity.listView.getAdapter().getCount() - 1);
        assertEquals("Home", row(activity, 0, R.id.nameTextView));
        assertEquals("Home street 1", row(activity, 0, R.id.addressTextView));
        // Spot "2" was given a null second argument, so its row shows the hotspot string instead.
        assertEquals(activity.getString(R.string.hotspot), row(activity, 1, R.id.nameTextView));
        // Row 1 is drawn into the view that held row 0, so its address must be cleared to empty
        // and not left as "Home street 1".
        View recycled = activity.listView.getAdapter().getView(0, null, activity.listView);
        recycled = activity.listView.getAdapter().getView(1, recycled, activity.listView);
        assertEquals("", ((TextView) recycled.findViewById(R.id.addressTextView)).getText().toString());

        // Position 1 is the second row, spot "2".
        activity.listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpotDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped spot is passed as a Serializable extra under the key "spot".
        assertEquals("2", ((Spot) intent.getSerializableExtra("spot")).serverId);
    }

    @Test
    public void saysSoWhenNoSpotIsSaved() throws Exception {
        // The only spot has a false last argument, so the list is empty.
        spot("3", "Park", "Park", "cc:cc", null, false);
        SavedSpotsActivity activity = Robolectric.buildActivity(SavedSpotsActivity.class).setup().get();
        assertEquals(View.INVISIBLE, activity.listView.getVisibility());
        assertEquals(View.VISIBLE, activity.noSpotsTextView.getVisibility());
    }
}
