/*
 * Tracks whether the device has an active network and what type it is. It can also get the
 * device's IP address, either from local interfaces or, asynchronously, from a web service through
 * a shared Volley queue. The cached isConnected and networkType fields change only in
 * updateNetworkStatus. That method runs in the constructor, on each broadcast the receiver gets,
 * and in isConnectedToWifi. The caller registers the receiver it gets from getBroadcastReceiver.
 */
package com.evdevia.pvpclient.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class PvpNetworkStatusHelper {
    private ConnectivityManager cm;
    private boolean isConnected;
    /**
     * Holds a ConnectivityManager type constant, or -1 when no network is active.
     */
    private int networkType;
    private WifiManager wm;
    Context context;
    private BroadcastReceiver networkChangeReceiver;
    private static RequestQueue requestQueue;

    public PvpNetworkStatusHelper(Context context) {
        this.context = context;
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refreshes the cache before logging, so isConnected and getNetworkType reflect
                // the broadcast that triggered this call.
                updateNetworkStatus();
                if (isConnected()) {
                    Log.i("NETWORK", "Connected");
                    switch (getNetworkType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            Log.i("NETWORK", "WIFI");
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            Log.i("NETWORK", "Mobile");
                            break;
                    }
                } else {
                    Log.i("NETWORK", "Disconnected");
                }
            }
        };

        this.updateNetworkStatus();
    }

    public int getNetworkType() {
        return this.networkType;
    }

    /**
     * Returns the value saved by the last updateNetworkStatus call, not a fresh check.
     */
    public boolean isConnected() {
        return this.isConnected;
    }

    public void updateNetworkStatus() {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Any non-null active network counts as connected.
        if (activeNetwork != null) {
            isConnected = true;
            networkType = activeNetwork.getType();
        } else {
            isConnected = false;
            networkType = -1;
        }
    }

    /**
     * Refreshes first, so unlike getNetworkType it reads the current type.
     */
    public boolean isConnectedToWifi() {
        updateNetworkStatus();
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    public static String getIpAddress() {
        return getIpAddress(true);
    }

    /**
     * Returns the first non-loopback address of the requested family in interface order, or an
     * empty string when there is none or enumeration fails. An address counts as IPv6 when it
     * contains a colon. Any zone suffix after % is dropped before upper-casing, so fe80::1%wlan0
     * becomes FE80::1.
     */
    public static String getIpAddress(boolean ipv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (ipv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int del = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return del < 0 ? sAddr.toUpperCase() : sAddr.substring(0, del).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {}
        return "";
    }

    public BroadcastReceiver getBroadcastReceiver() {
        return networkChangeReceiver;
    }

    /**
     * Sends a GET to a fixed plain-HTTP address and passes the reply, with newlines removed, to
     * the callback. On failure the same callback gets the error's toString text, so both outcomes
     * arrive as a String.
     */
    public void getIpFromUrl(GetIpFromApiServiceCallback callback) {
        String url ="http://checkip.amazonaws.com/";
        // One Volley queue is created on first use and shared by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    response = response.replace("\n", "");
                    callback.getIpFromUrlResponse(response);
                }, error -> {
                    callback.getIpFromUrlResponse(error.toString());
                });
        requestQueue.add(stringRequest);
    }

    /**
     * Receives either the response text or an error description from getIpFromUrl.
     */
    interface GetIpFromApiServiceCallback {
        void getIpFromUrlResponse(String response);
    }


}
