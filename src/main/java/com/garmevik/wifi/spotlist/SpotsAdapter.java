/*
 * Fills a ListView with hotspot items, one row per SpotItem plus a blank footer row. getView
 * reuses rows through a ViewHolder kept in the view tag. It binds the name and address and, when
 * userLatLng is set, the distance from the user in meters or kilometers. The connect button
 * carries its row position as a tag, and taps go to the hosting activity through ISpotSelector.
 */
package com.garmevik.wifi.spotlist;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.garmevik.wifi.R;
import com.garmevik.wifi.application.Constants;
import com.garmevik.wifi.model.SpotItem;
import com.garmevik.wifi.utils.LocationUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class SpotsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    @NonNull
    public List<SpotItem> dataSource;
    private Activity mActivity;
    /**
     * User location used for distance labels; while it is null, every row hides its distance.
     */
    public LatLng userLatLng;

    public <T extends Activity> SpotsAdapter(T ctx, List<SpotItem> dataSource) {
        mActivity = ctx;
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(ctx);

    }

    @Override
    public int getCount() {
        //It will add the footer view
        int addMoreItemToList = 0;

        //Calculate if there is one additional view to add (footer view)
        if (dataSource.size() > 0) {
            addMoreItemToList++;
        }
        // A non-empty list gives its size plus the footer, so 5 spots give 6 rows; an empty list
        // gives 0.
        return (dataSource.size() > 0) ? (dataSource.size() + addMoreItemToList) : 0;
    }

    @Override
    public Object getItem(int position) {
        // Valid only below dataSource.size(); the footer position has no item.
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The listener is attached once per inflated row and reads the row from the button tag set
        // below, not from the position captured here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spot_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.addressTextView = (TextView) convertView.findViewById(R.id.addressTextView);
            holder.connectButton = (ImageButton) convertView.findViewById(R.id.connectButton);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
            holder.dividerView = (ImageView) convertView.findViewById(R.id.divider_image);
            holder.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selected row; the button's tag holds the row it currently shows
                    int clickedPosition = (Integer) view.getTag();
                    // Ignores footer taps and hosts that do not implement ISpotSelector.
                    if (mActivity instanceof ISpotSelector && clickedPosition < dataSource.size()) {
                        ((ISpotSelector) mActivity).onSelectedWifiItem(clickedPosition);
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (holder != null && holder.connectButton != null) {
            // Updated on every bind because recycled rows change position.
            holder.connectButton.setTag(position);
        }

        if (position < dataSource.size()) {
            if (holder == null || convertView == null) {
                convertView = inflater.inflate(R.layout.spot_list_item, parent, false);
                holder = new ViewHolder();
                Log.i("spotsadapter", "holder == null");
            }
            // Restores the white background, since a recycled footer row would still be black.
            convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));

            if (holder.dividerView != null) {
                holder.dividerView.setBackgroundColor(mActivity.getResources().getColor(R.color.darker_gray));
            }

            SpotItem spot = dataSource.get(position);
            if (spot != null && holder != null) {
                // The name falls back to the hotspot string when it is null, empty or the literal
                // text "null".
                if (spot.getName() != null && spot.getName().length() > 0 && !spot.getName().equals("null")) {
                    holder.nameTextView.setText(spot.getName());
                } else {
                    holder.nameTextView.setText(R.string.hotspot);
                }
                // Cleared rather than left alone, so a recycled row does not keep the previous
                // spot's address.
                if (spot.getAddress() != null)
                    holder.addressTextView.setText(spot.getAddress());
                else
                    holder.addressTextView.setText("");

                if (userLatLng != null) {
                    holder.distanceTextView.setVisibility(View.VISIBLE);

                    // The value is handled as meters: the 800 cutoff and the division by 1000
                    // below depend on that.
                    float distance = LocationUtils.getDistance(userLatLng, spot.getPosition());
                    // Show the distance only for hotspots within the label range
                    if (distance < Constants.DISTANCE_SHOW_LABEL_WIFI) {
                        String distanceStr;
                        // Under 800 it shows whole meters rounded up, so 123.2 gives "124 m".
                        if (distance < 800) {
                            DecimalFormat decimalFormatter = new DecimalFormat("#");
                            decimalFormatter.setRoundingMode(RoundingMode.CEILING);
                            distanceStr = decimalFormatter.format(distance) + " m";
                            holder.connectButton.setAlpha(0.8f);
                        } else {
                            // Otherwise it shows kilometers with at most two decimals, rounded up:
                            // 1234 becomes 1.234 and shows "1.24 km", while 1500 shows "1.5 km".
                            // The decimal separator follows the default locale.
                            DecimalFormat decimalFormatter = new DecimalFormat("#.##");
                            decimalFormatter.setRoundingMode(RoundingMode.CEILING);
                            float distanceInKm = distance / 1000.0f;
                            distanceStr = decimalFormatter.format(distanceInKm) + " km";
                            holder.connectButton.setAlpha(0.8f);
                        }

                        holder.distanceTextView.setText(distanceStr);
                    } else {
                        holder.distanceTextView.setVisibility(View.GONE);
                    }
                } else {
                    holder.distanceTextView.setVisibility(View.GONE);
                }
            } else if (holder != null) {
                // A null spot hides the distance.
                holder.distanceTextView.setVisibility(View.GONE);
            }
        } else {
            // Footer row: texts cleared, background and divider black.
            convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
            holder.nameTextView.setText("");
            holder.addressTextView.setText("");
            holder.distanceTextView.setText("");
            holder.dividerView.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    /**
     * Child views found once per inflated row and kept in its tag.
     */
    private static class ViewHolder {
        TextView nameTextView;
        TextView addressTextView;
        ImageButton connectButton;
        ImageButton copyButton;
        TextView distanceTextView;
        ImageView dividerView;
    }

}
