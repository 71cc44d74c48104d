/*
 * Robolectric tests of WebViewActivity and the JsInterface it registers under the name android,
 * calling the bridge methods directly as the H5 page would. Each test opens a fresh activity in
 * open and takes its WebView and bridge. Results are read from the WebView shadow, SpUtils
 * preferences, started intents, toasts, and the log tags that JPushInterface and AmapNaviPage
 * write.
 */
package com.lanteria.xylogisticsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.lanteria.xylogisticsshop.net.IPAPI;
import com.lanteria.xylogisticsshop.utils.SpUtils;
import com.lanteria.xylogisticsshop.webview.JsInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** WebViewActivity and the bridge it registers, as the H5 page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebShellTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WebViewActivity activity;
    private WebView webView;
    private JsInterface bridge;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        webView = activity.findViewById(R.id.web_view);
        // The bridge is looked up by the name that the page scripts use.
        bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    @Test
    public void loadsTheShopWithTheBridge() {
        // Without extras the page URL is IP_H5 unchanged.
        assertEquals(IPAPI.IP_H5, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("Android", bridge.getOperatingEnvironment());
        // type 1 and orderId 77 are appended as a query, giving IP_H5 followed by
        // ?type=1&orderId=77.
        Intent push = new Intent(app, WebViewActivity.class).putExtra("type", 1).putExtra("orderId", "77");
        WebViewActivity order = Robolectric.buildActivity(WebViewActivity.class, push).setup().get();
        assertEquals(IPAPI.IP_H5 + "?type=1&orderId=77", shadowOf((WebView) order.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void userDataIsStoredAndTagsThePush() {
        // A stored password must end up removed, not replaced by the p in the JSON.
        SpUtils.setString(app, "password", "old");
        bridge.getUserTokenData("{\"username\":\"u\",\"password\":\"p\",\"token\":\"t\",\"userKey\":\"k\","
                + "\"remember\":\"r\",\"privacyPolicy\":\"y\",\"userId\":\"ab-12\"}");
        // Each of these keys is copied from the JSON into preferences.
        String[] keys = {"username", "token", "userKey", "remember", "privacyPolicy", "userId"};
        String[] values = {"u", "t", "k", "r", "y", "ab-12"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], SpUtils.getString(app, keys[i], null));
        }
        assertNull(SpUtils.getString(app, "password", null));
        String pushLog = ShadowLog.getLogsForTag("JPushInterface").toString();
        // setTags logs its sequence and then the tag set, which prints as [2].
        assertTrue(pushLog, pushLog.contains("setTags") && pushLog.contains("[2]"));
        // The alias is the userId without its hyphen: ab-12 becomes ab12, logged after a space.
        assertTrue(pushLog, pushLog.contains("setAlias") && pushLog.contains(" ab12"));

        // Keys missing from the JSON leave their stored values, so only token changes and username
        // stays u.
        bridge.getUserTokenData("{\"token\":\"t2\"}");
        assertEquals("t2", SpUtils.getString(app, "token", null));
        assertEquals("u", SpUtils.getString(app, "username", null));
    }

    @Test
    public void callPhoneOpensTheDialer() {
        bridge.callPhone("10086");
        // Without CALL_PHONE the bridge asks for it and still opens the dialer at tel:10086, since
        // ACTION_DIAL needs no permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getData().toString());
        // The permission request activity is started after the dial intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, an empty number starts nothing.
        bridge.callPhone("");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void navigationFollowsTheLocation() {
        // Before any location fix, getGPS returns an empty string.
        assertEquals("", bridge.getGPS());
        bridge.startNav("门店", "120.5", "30.25");
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Without location permission, startNav only requests it and hands no route to the
        // navigation page.
        assertTrue(ShadowLog.getLogsForTag("AmapNaviPage").isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The second argument is the longitude and the third the latitude: 120.5 and 30.25 give an
        // end point printed as 30.25,120.5 after the name.
        bridge.startNav("门店", "120.5", "30.25");
        String route = ShadowLog.getLogsForTag("AmapNaviPage").get(0).msg;
        assertTrue(route, route.contains("end=门店 (30.25,120.5)"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.5);
        fix.setLongitude(121.25);
        // A simulated GPS fix at latitude 31.5, longitude 121.25; idling the looper delivers it to
        // the activity.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(activity.getMainLooper()).idle();
        // getGPS gives the longitude first, then the latitude.
        assertEquals("121.25,31.5", bridge.getGPS());

        // An empty longitude stops navigation with a toast instead of a route.
        bridge.startNav("门店", "", "30.25");
        assertEquals("导航失败未获取到门店经纬度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheDeletesTheCacheFiles() throws Exception {
        File cached = new File(app.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        // clearCache deletes files in the app's cache dir and also clears the WebView's cache,
        // disk files included, and its history.
        bridge.clearCache();
        assertFalse(cached.exists());
        assertTrue(shadowOf(webView).didClearCacheIncludeDiskFiles());
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
    }
}
