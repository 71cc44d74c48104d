/*
 * Bridges a web page to native features: its @JavascriptInterface methods let page script read the
 * platform name, hand over login data, dial a number, start driving navigation, read the last
 * stored location and clear the web view. Login data arrives as JSON and is saved field by field
 * through SpUtils. A user id also triggers push tag and alias registration, which reads that same
 * stored id back as the alias. Features that need runtime permissions check them first; if any are
 * missing, they request them from the hosting activity and show a toast instead of acting. The
 * constructor's context must be that activity, since several paths cast it to BaseActivity or
 * WebViewActivity.
 */
package com.lanteria.xylogisticsshop.webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebStorage;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.lanteria.xylogisticsshop.Jpush.TagAliasOperatorHelper;
import com.lanteria.xylogisticsshop.WebViewActivity;
import com.lanteria.xylogisticsshop.base.BaseActivity;
import com.lanteria.xylogisticsshop.base.BaseApplication;
import com.lanteria.xylogisticsshop.utils.GPSUtils;
import com.lanteria.xylogisticsshop.utils.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JsInterface {
    /**
     * Subdirectory of the app cache dir, appended to its absolute path in clearWebViewCache.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";
    private Context context;
    /**
     * Created on the first navigation that has location permission, then reused and restarted by
     * later navigations.
     */
    private GPSUtils gpsUtils;

    /**
     * 设置添加的tags,可支持设置多个tags
     */
    private Set<String> tags = null;

    /**
     * 设置的alias
     */
    private String alias = null;

    /**
     * 设置要执行的tag alias操作类型(增加,覆盖..)
     */
    private int action = -1;

    public JsInterface(Context context) {
        this.context = context;
    }

    /**
     * Lets page script detect that it runs inside the Android shell; the value is a fixed string.
     */
    @JavascriptInterface
    public String getOperatingEnvironment() {
        return "Android";
    }

    /**
     * Takes the user's data as a JSON string and maps it onto JsBean with the shared Gson
     * instance. Each field that is present is stored; absent fields keep the values stored
     * earlier. A null argument does nothing.
     */
    @JavascriptInterface
    public void getUserTokenData(String UserInfo) {
        if (UserInfo != null) {
            JsBean jsBean = BaseApplication.mGson.fromJson(UserInfo, JsBean.class);
            String name = jsBean.getUsername();
            if (name != null) {
                SpUtils.setString(context, "username", name);
            }
            String password = jsBean.getPassword();
            if (password != null) {
                // The password is not kept on the device: null removes any copy saved before.
                SpUtils.setString(context, "password", null);
            }
            String token = jsBean.getToken();
            if (token != null) {
                SpUtils.setString(context, "token", token);
            }
            String userKey = jsBean.getUserKey();
            if (userKey != null) {
                SpUtils.setString(context, "userKey", userKey);
            }
            String remember = jsBean.getRemember();
            if (remember != null) {
                SpUtils.setString(context, "remember", remember);
            }
            String privacyPolicy = jsBean.getPrivacyPolicy();
            if (privacyPolicy != null) {
                SpUtils.setString(context, "privacyPolicy", privacyPolicy);
            }
            String userId = jsBean.getUserId();
            // The id is stored before the push registration because the alias step reads it back
            // from storage. Tags are registered first (false), then the alias (true), each under
            // its own sequence number.
            if (userId != null) {
                SpUtils.setString(context, "userId", userId);
                SetTagAliasAction(context, false);
                SetTagAliasAction(context, true);
            }
        }
    }

    /**
     * Opens the dialer with the number filled in. ACTION_DIAL needs no permission to start, so
     * after requesting CALL_PHONE and showing the toast, the method still goes on to dial.
     */
    @JavascriptInterface
    public void callPhone(String phone) {
        int callPhone = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        if (callPhone != PackageManager.PERMISSION_GRANTED) {
            String[] permission = {Manifest.permission.CALL_PHONE};
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permission.length; i++) {
                String permissions = permission[i];
                int result = ContextCompat.checkSelfPermission(context, permissions);
                //如果没有权限，就将该权限添加到列表中，后面统一向系统申请
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions);
                }
            }
            String[] permissions_s = new String[permissionList.size()];
            if (!permissionList.isEmpty()) {
                // 5 is the request code the activity's permission result callback receives; the
                // cast requires the context to be a BaseActivity.
                ActivityCompat.requestPermissions(((BaseActivity) context), permissionList.toArray(permissions_s), 5);
            }
            Toast.makeText(context, "没有拨打电话权限", Toast.LENGTH_SHORT).show();
        }
        // A null or empty number ends here, after any permission request.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // fromParts builds a tel: URI, e.g. "123" gives tel:123, and encodes characters such as #
        // in the number.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        context.startActivity(intent);
    }

    /**
     * Starts driving navigation, with built-in voice, to a point given as longitude and latitude
     * strings and titled with the given name. Both branches work the same way. On Android 12 (S)
     * and later the requested set also includes BLUETOOTH_CONNECT, which is a runtime permission
     * only from that level.
     */
    @JavascriptInterface
    public void startNav(String title, String lng, String lat) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int coarseLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            // Navigation needs only the location; the other permissions are asked for with it.
            if (
                    coarseLocation != PackageManager.PERMISSION_GRANTED ||
                            fineLocation != PackageManager.PERMISSION_GRANTED
            ) {
                // Only the entries not yet granted are requested, together in one request with
                // code 4.
                String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO};
                List<String> permissionList = new ArrayList<>();
                for (int i = 0; i < permission.length; i++) {
                    String permissions = permission[i];
                    int result = ContextCompat.checkSelfPermission(context, permissions);
                    //如果没有权限，就将该权限添加到列表中，后面统一向系统申请
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permissions);
                    }
                }
                String[] permissions_s = new String[permissionList.size()];
                if (!permissionList.isEmpty()) {
                    ActivityCompat.requestPermissions(((BaseActivity) context), permissionList.toArray(permissions_s), 4);
                }
                // The request is asynchronous, so this call does not navigate; the page has to
                // call startNav again once location is granted.
                Toast.makeText(context, "应用缺少定位权限", Toast.LENGTH_SHORT).show();
            } else {
                if (gpsUtils == null) {
                    gpsUtils = new GPSUtils(context);
                }
                // 先停止再开启
                gpsUtils.stop();
                // Stopping first makes a repeated call restart the existing locator.
                gpsUtils.start();
                // Bad coordinates are caught before parsing, so parseDouble below can't throw; the
                // locator has already been started by this point.
                if (!isCoordinate(lng) || !isCoordinate(lat)) {
                    Toast.makeText(BaseApplication.getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                } else {
                    // LatLng takes latitude first, the reverse of this method's parameter order:
                    // startNav("Store", "113.26", "23.13") targets latitude 23.13, longitude
                    // 113.26.
                    LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    Poi poi = new Poi(title, latLng, "");
                    /* 传入起点起点以及终点信息: 发起导航 */
                    AmapNaviParams params = new AmapNaviParams(null, null, poi, AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);
                    // The context also serves as the navigation callback, so it must be a
                    // WebViewActivity.
                    AmapNaviPage.getInstance().showRouteActivity(context, params, (WebViewActivity) context);
                }
            }
        } else {
            int coarseLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            // Navigation needs only the location; the other permissions are asked for with it.
            if (
                    coarseLocation != PackageManager.PERMISSION_GRANTED ||
                            fineLocation != PackageManager.PERMISSION_GRANTED) {
                // Same list as in the S branch, without BLUETOOTH_CONNECT.
                String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO};
                List<String> permissionList = new ArrayList<>();
                for (int i = 0; i < permission.length; i++) {
                    String permissions = permission[i];
                    int result = ContextCompat.checkSelfPermission(context, permissions);
                    //如果没有权限，就将该权限添加到列表中，后面统一向系统申请
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(permissions);
                    }
                }
                String[] permissions_s = new String[permissionList.size()];
                if (!permissionList.isEmpty()) {
                    ActivityCompat.requestPermissions(((BaseActivity) context), permissionList.toArray(permissions_s), 4);
                }
                Toast.makeText(context, "应用缺少定位权限", Toast.LENGTH_SHORT).show();
            } else {
                // 开启实时定位
                if (gpsUtils == null) {
                    gpsUtils = new GPSUtils(context);
                }
                // 先停止再开启
                gpsUtils.stop();
                gpsUtils.start();
                if (!isCoordinate(lng) || !isCoordinate(lat)) {
                    Toast.makeText(BaseApplication.getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                } else {
                    LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    Poi poi = new Poi(title, latLng, "");
                    /* 传入起点起点以及终点信息: 发起导航 */
                    AmapNaviParams params = new AmapNaviParams(null, null, poi, AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);
                    AmapNaviPage.getInstance().showRouteActivity(context, params, (WebViewActivity) context);
                }
            }
        }
    }

    /** False for a missing, empty or non-numeric coordinate, which the navigation can't take. */
    private static boolean isCoordinate(String value) {
        try {
            // Any string parseDouble accepts passes, e.g. " 23.1 " with surrounding spaces; no
            // range check is made.
            Double.parseDouble(value);
            return true;
        } catch (NullPointerException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns the last stored location as "longitude,latitude", e.g. "113.26,23.13", read from
     * storage rather than from a fresh fix; with nothing stored the result is ",". Without both
     * location permissions, it requests the missing ones and returns an empty string.
     */
    @JavascriptInterface
    public String getGPS() {
        int fineLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (fineLocation != PackageManager.PERMISSION_GRANTED || coarseLocation != PackageManager.PERMISSION_GRANTED) {
            String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            List<String> permissionList = new ArrayList<>();
            for (int i = 0; i < permission.length; i++) {
                String permissions = permission[i];
                int result = ContextCompat.checkSelfPermission(context, permissions);
                //如果没有权限，就将该权限添加到列表中，后面统一向系统申请
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permissions);
                }
            }
            String[] permissions_s = new String[permissionList.size()];
            if (!permissionList.isEmpty()) {
                ActivityCompat.requestPermissions(((BaseActivity) context), permissionList.toArray(permissions_s), 4);
            }
            Toast.makeText(context, "没有定位权限", Toast.LENGTH_SHORT).show();
        } else {
            String latitude = SpUtils.getString(context, "gps_latitude", "");
            String longitude = SpUtils.getString(context, "gps_longitude", "");
            return longitude + "," + latitude;
        }
        return "";
    }

    /**
     * Hands clearing to the hosting activity, so the context must be a WebViewActivity.
     */
    @JavascriptInterface
    public void clearCache() {
        ((WebViewActivity) context).clearWebView();
    }

    /**
     * Wipes web view data in this order: cache databases, cookies, the two web view cache
     * directories, web storage, the whole app cache directory (which also contains the first two),
     * then files under app_webview changed before the call. Database and cookie failures are
     * printed and do not stop the file deletion.
     */
    public void clearWebViewCache() {
        //清理Webview缓存数据库
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
            // removeAllCookies exists from API 21; older levels go through CookieSyncManager and
            // sync to flush the removal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        File webviewCacheDir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath()
                + "/webviewCache");
        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
        WebStorage.getInstance().deleteAllData();
        //清除app 的缓存
        deleteFile(context.getApplicationContext().getCacheDir().getAbsoluteFile());
        // app_webview sits beside the cache dir in the app's data directory; passing the current
        // time makes every entry last changed before this moment eligible.
        clearCacheFolder(new File(context.getCacheDir().getParent() + "/app_webview"), System.currentTimeMillis());
    }

    /**
     * Deletes a file or a directory tree depth first, since a directory can only be removed once
     * empty. Results of delete are ignored, and a missing path is only logged.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("TAG", "delete file no exists " + file.getAbsolutePath());
        }
    }

    //递归删除 文件夹
    private int clearCacheFolder(File dir, long curTime) {
        // Counts successful deletions, including those inside subdirectories, which are recursed
        // into before their own age check.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // Any exception, such as listFiles returning null for an unreadable directory, is
                // printed and ends the scan with the count so far.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    if (child.lastModified() < curTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 设置alias或标签别名的操作
     *
     * @param context 上下文
     */
    private void SetTagAliasAction(Context context, boolean isAliasAction) {
        // Registers either the tag set (isAliasAction false) or the alias (true) with the push
        // helper. Tags come from getInPutTags and the alias from the stored userId, so the userId
        // must be saved first.
        tags = getInPutTags();
        if (tags == null) {
            return;
        }
        // The same action value is used for tag and alias operations.
        action = 2;
        // 设置的alias  true:设置alias为自定义字段 false:设置自定义字段为标签
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = action;
        // The shared static sequence is bumped before use so each request carries a new number; it
        // is bumped even when the alias step then returns early.
        TagAliasOperatorHelper.sequence++;
        if (isAliasAction) {
            alias = getInPutAlias();
            if (TextUtils.isEmpty(alias)) {
                return;
            }
            tagAliasBean.alias = alias;
        } else {
            tagAliasBean.tags = tags;
        }
        tagAliasBean.isAliasAction = isAliasAction;
        TagAliasOperatorHelper.getInstance().handleAction(context, TagAliasOperatorHelper.sequence, tagAliasBean);
    }

    /**
     * Reads the stored userId and strips every hyphen, e.g. "ab-12-c" becomes "ab12c"; null or
     * empty gives null, which makes the alias step skip.
     */
    private String getInPutAlias() {
        String alias = SpUtils.getString(context, "userId", null);
        if (TextUtils.isEmpty(alias)) {
            return null;
        }
        if (alias.contains("-")) {
            return alias.replace("-", "");
        }
        return alias;
    }

    /**
     * Always yields a one-element ordered set holding "2", built anew on each call.
     */
    private Set<String> getInPutTags() {
        String tag = "2";
        // 检查tag的有效性
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add(tag);
        if (tagSet.isEmpty()) {
            return null;
        }
        return tagSet;
    }
}
