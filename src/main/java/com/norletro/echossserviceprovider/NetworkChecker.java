/*
 * Reports whether the device's active network is a connected Wi-Fi or mobile network;
 * RequestManager calls it before starting a request. Both helpers query the active network from
 * ConnectivityManager. They return false when the service is missing, when there is no active
 * network, or when the lookup throws.
 */
package com.norletro.echossserviceprovider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network Checker
 */
final class NetworkChecker {
    static boolean isNetworkAvailable(Context context) {
        // Only the two types checked count; an active network of any other ConnectivityManager
        // type makes this false and leads to ESP03.
        if(isWifiConnected(context) || isMobileConnected(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * is wifi connected?
     * @param context application context
     * @return wifi state
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return false;
        } else {
            try {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isAvailable() && info.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
    }

    /**
     * is mobile connected?
     * @param context application context
     * @return mobile state
     */
    private static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return false;
        } else {
            try {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && info.isAvailable() && info.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
    }
}
