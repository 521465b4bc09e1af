// Stand-in for the outside Wi-Fi connector that the app starts with the action
// "action.CONNECT_OR_EDIT"; no package serves one. It configures the network in extra.HOTSPOT
// with the password in extra.PASSWORD, asking for one when a protected network came without it,
// then enables the network and reconnects.
package wificonnector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.EditText;

import com.garmevik.wifi.model.WifiSecurityType;

public class WifiConnectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ScanResult hotspot = getIntent().getParcelableExtra("extra.HOTSPOT");
        String password = getIntent().getStringExtra("extra.PASSWORD");
        if (password != null || WifiSecurityType.getSecurity(hotspot) == WifiSecurityType.SECURITY_NONE) {
            connect(hotspot, password);
            return;
        }
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(hotspot.SSID)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connect(hotspot, input.getText().toString());
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void connect(ScanResult hotspot, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + hotspot.SSID + "\"";
        switch (WifiSecurityType.getSecurity(hotspot)) {
            case SECURITY_PSK:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.preSharedKey = "\"" + password + "\"";
                break;
            case SECURITY_EAP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.enterpriseConfig.setPassword(password);
                break;
            case SECURITY_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                // fall through: WEP uses no key management
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.enableNetwork(wifi.addNetwork(config), true);
        wifi.reconnect();
        finish();
    }
}
