/*
 * Stand-in for the AMap navigation page, which no registry serves: it shows no map and routes
 * nothing, and only logs the route it was handed (tag "AmapNaviPage").
 */
package com.amap.api.navi;

import android.content.Context;
import android.util.Log;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Log.i("AmapNaviPage", "showRouteActivity " + params);
    }
}
