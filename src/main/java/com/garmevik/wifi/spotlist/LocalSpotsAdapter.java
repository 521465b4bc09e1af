/*
 * Fills a ListView with Wi-Fi scan results, one row per network plus a blank footer row at the
 * end. getView inflates each row once, keeps its child views in a ViewHolder stored in the row's
 * tag, and rebinds them on every call. Each bind sets the name, a Connected mark when the row's
 * BSSID matches the current Wi-Fi link, a security hint and the connect button. Connect taps reach
 * the hosting activity through ISpotSelector, with the row position carried in the button's tag.
 */
package com.garmevik.wifi.spotlist;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevik.wifi.R;
import com.garmevik.wifi.model.WifiSecurityType;

import java.util.List;

public class LocalSpotsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    @NonNull
    public List<ScanResult> dataSource;
    /**
     * Hosting activity, used for system services, resources and as the ISpotSelector target.
     */
    private Activity mActivity;

    public <T extends Activity> LocalSpotsAdapter(T ctx, List<ScanResult> dataSource) {
        mActivity = ctx;
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(ctx);

    }

    /**
     * Returns the BSSID of the current connection only when the active network is Wi-Fi, and null
     * otherwise. It queries the system on each call, and getView calls it once for every bound
     * row.
     */
    private String getBssid() {
        ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        String ret = null;
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//wifi is active
            WifiManager wifiMgr = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            ret = wifiInfo.getBSSID();
        }
        return ret;
    }

    @Override
    public int getCount() {
        // Adds one row for the footer: 3 results give 4 rows, with position 3 as the footer. A
        // null or empty list gives 0, so the footer never appears alone.
        return (dataSource != null && dataSource.size() > 0) ? (dataSource.size() + 1) : 0;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below dataSource.size(); the footer position has no backing
        // item.
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The listener is attached once here and survives recycling, which is why it reads the
        // position from the button tag instead of this call's position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spot_local_item, parent, false);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.wifi_name_textview);
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.wifi_details_textview);
            holder.connectButton = (ImageButton) convertView.findViewById(R.id.connect_wifi_button);
            holder.connectTextView = (TextView) convertView.findViewById(R.id.connect_textview);
            holder.dividerView = (ImageView) convertView.findViewById(R.id.divider_image);
            holder.connectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selected row; the button's tag holds the row it currently shows
                    int clickedPosition = (Integer) view.getTag();
                    // Footer taps are ignored, and so are taps when the host does not implement
                    // ISpotSelector.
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
            // Refreshed on every bind because a recycled row may have shown another position.
            holder.connectButton.setTag(position);
        }

        if (position < dataSource.size()) {
            if (holder == null || convertView == null) {
                convertView = inflater.inflate(R.layout.spot_list_item, parent, false);
                holder = new ViewHolder();
                Log.i("LocalSpotsAdapter", "holder == null");
            }

            // Data rows get a gray divider; the footer branch paints it black.
            if (holder.dividerView != null) {
                holder.dividerView.setBackgroundColor(mActivity.getResources().getColor(R.color.darker_gray));
            }

            ScanResult result = dataSource.get(position);
            if (result != null) {
                // A null or empty SSID is labelled WiFi.
                String displayName = (result.SSID != null && result.SSID.length() > 0) ? result.SSID : "WiFi";
                holder.nameTextView.setText(displayName);
                boolean currentlyConnected = false;
                // When getBssid returns null, equals yields false and no row is marked connected.
                if (result.BSSID.equals(getBssid())) {
                    currentlyConnected = true;
                    displayName = ((result.SSID != null && result.SSID.length() > 0) ? result.SSID : "WiFi") + " " + "(Connected)";
                    holder.nameTextView.setText(displayName);
                }
                // Green marks the connected network and white all others.
                holder.nameTextView.setTextColor(mActivity.getResources().getColor(currentlyConnected
                        ? R.color.green
                        : R.color.white));
            }

            WifiSecurityType securityType = WifiSecurityType.getSecurity(result);
            // Every type except SECURITY_NONE, WEP included, counts as protected; open networks
            // get the orange hint.
            final boolean isProtectedNetwork = securityType != WifiSecurityType.SECURITY_NONE;
            final String wifiTipsValue = isProtectedNetwork
                    ? mActivity.getResources().getString(R.string.protected_network)
                    : mActivity.getResources().getString(R.string.no_protected_network);

            holder.descriptionTextView.setText(wifiTipsValue);
            holder.descriptionTextView.setTextColor(mActivity.getResources().getColor(isProtectedNetwork
                    ? R.color.white
                    : R.color.orange));
            // Shown again because a recycled footer row leaves the button invisible.
            holder.connectButton.setVisibility(View.VISIBLE);
        } else {
            // Footer row: texts cleared, background and divider black, and the button hidden so it
            // takes no taps.
            convertView.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
            holder.nameTextView.setText("");
            holder.descriptionTextView.setText("");
            holder.connectTextView.setText("");
            holder.dividerView.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
            holder.connectButton.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Child views looked up once per inflated row and stored in its tag.
     */
    private static class ViewHolder {
        TextView nameTextView;
        TextView descriptionTextView;
        ImageButton connectButton;
        TextView connectTextView;
        ImageView dividerView;
    }

}
