/*
 * Sorts a network into PSK, EAP, WEP or open, either from a scan result's capabilities text or
 * from a saved configuration.
 */
package com.garmevik.wifi.model;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

public enum WifiSecurityType {
    SECURITY_PSK,
    SECURITY_EAP,
    SECURITY_WEP,
    SECURITY_NONE;

    public static WifiSecurityType getSecurity(ScanResult result) {
        // WEP is tested first, then PSK, then EAP, so text holding both PSK and EAP gives PSK.
        return result.capabilities.contains("WEP") ? SECURITY_WEP :
                result.capabilities.contains("PSK") ? SECURITY_PSK :
                        result.capabilities.contains("EAP") ? SECURITY_EAP :
                                SECURITY_NONE;
    }

    public static WifiSecurityType getSecurity(WifiConfiguration config) {
        if(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
            return SECURITY_PSK;
        if(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
            return SECURITY_EAP;
        // Without PSK or EAP/802.1X key management, a non-null first WEP key means WEP; otherwise
        // the network is open.
        return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
    }
}
