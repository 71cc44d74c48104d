package com.lanteria.xylogisticsshop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfo {

    /**
     * Whether the active network is connected. The flag is accepted for the callers' sake and not
     * read.
     */
    public static boolean isNetAvailable(Context context, boolean flag) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
