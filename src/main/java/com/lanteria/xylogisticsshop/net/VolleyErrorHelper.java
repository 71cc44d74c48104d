package com.lanteria.xylogisticsshop.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a Volley error into a short message for the user, by the kind of error.
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "网络请求超时,请稍后重试";
        }
        // NoConnectionError is a NetworkError too.
        if (error instanceof NetworkError) {
            return "网络连接失败,请检查网络";
        }
        if (error instanceof ServerError || error instanceof AuthFailureError) {
            int code = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
            return "服务器异常(" + code + "),请稍后重试";
        }
        return "请求失败,请稍后重试";
    }
}
