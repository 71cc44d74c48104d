/*
 * Builds string POST requests and adds them to BaseApplication's shared queue. Every method first
 * cancels queued requests with the same tag. The requestPost overloads send params as a form body,
 * with headers from stored preferences and a 60 s timeout without retries. requestSpecPost sends
 * only the "data" value as the raw body. mStringRequest is overwritten by each call.
 */
package com.lanteria.xylogisticsshop.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lanteria.xylogisticsshop.base.BaseApplication;
import com.lanteria.xylogisticsshop.utils.AppUtils;
import com.lanteria.xylogisticsshop.utils.SpUtils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class VolleyRequest {
    public static Context mContext;
    public static StringRequest mStringRequest;

    /**
     * post请求
     */
    public static void requestPost(Context context, String url, String tag, final Map<String, String> params,
                                   VolleyInterface volleyInterface) {
        // Cancelling by tag first means a repeated call with the same tag drops the pending
        // request, so only the newest one delivers a response.
        BaseApplication.getHttpQueue().cancelAll(tag);
        Log.i("NetWork", "url:" + url);
        mStringRequest = new StringRequest(Request.Method.POST, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley's default getBody encodes this map as form-url-encoded UTF-8 pairs, since
                // getBody is not overridden here.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when the request runs, so token and userKey are read from
                // SpUtils at that moment. A missing value is sent as an empty string.
                Map<String, String> headers = new LinkedHashMap<>();
                //parmas put headers

                headers.put("token",SpUtils.getString(BaseApplication.getApplication(),"token",""));
                headers.put("userKey",SpUtils.getString(BaseApplication.getApplication(),"userKey",""));
                headers.put("appVersion",AppUtils.getVersionName(BaseApplication.getApplication().getApplicationContext()));
                headers.put("sysType","1");
                headers.put("appType","4");
                Log.i("NetWork", "headers:" + headers.keySet());
                return headers;
            }
        };
        // Sets a 60000 ms socket timeout with 0 retries; with no retries, the 1.0 backoff
        // multiplier never takes effect. A slow server therefore gets one attempt of up to 60 s
        // before errorListener fires.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        mStringRequest.setTag(tag);
        BaseApplication.getHttpQueue().add(mStringRequest);
    }

    public static void requestSpecPost(Context context, String url, final String tag, final Map<String, String> params,
                                       VolleyInterface volleyInterface) {
        BaseApplication.getHttpQueue().cancelAll(tag);
        Log.i("NetWork", "url:" + url);
        mStringRequest = new StringRequest(Request.Method.POST, url, volleyInterface.loadingListener(), volleyInterface.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.i("NetWork", "params:" + String.valueOf(params));
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is just the UTF-8 bytes of params.get("data"), and other keys are
                // ignored. For example, {"data": "{\"id\":1}"} sends the 8-byte string {"id":1}.
                Map<String, String> params = getParams();
                if (params != null && params.size() > 0) {
                    try {
                        return params.get("data").getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // A null or empty map gives a null body, so the POST goes out with no content.
                return null;
            }
        };
        // No retry policy is set, so Volley's DefaultRetryPolicy applies, unlike in the
        // requestPost overloads.
        mStringRequest.setTag(tag);
        BaseApplication.getHttpQueue().add(mStringRequest);
    }

    /**
     * post请求
     */
    public static void requestPost(Context context, String url, String tag, final Map<String, String> params,
                                   VolleyResponse volleyResponse) {
        // VolleyInterface implements VolleyResponse, so a call with a VolleyInterface argument
        // picks the more specific overload above. This one runs only for other VolleyResponse
        // types, and it also logs the params.
        BaseApplication.getHttpQueue().cancelAll(tag);
        Log.i("NetWork", "url:" + url);
        mStringRequest = new StringRequest(Request.Method.POST, url, volleyResponse.loadingListener(), volleyResponse.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.i("NetWork", " params:" + String.valueOf(params));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new LinkedHashMap<>();
                //parmas put headers

                headers.put("token",SpUtils.getString(BaseApplication.getApplication(),"token",""));
                headers.put("userKey",SpUtils.getString(BaseApplication.getApplication(),"userKey",""));
                headers.put("appVersion",AppUtils.getVersionName(BaseApplication.getApplication().getApplicationContext()));
                headers.put("sysType","1");
                headers.put("appType","4");
                Log.i("NetWork", "headers:" + headers.keySet());
                return headers;
            }
        };
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        mStringRequest.setTag(tag);
        BaseApplication.getHttpQueue().add(mStringRequest);
    }
}
