package com.lanteria.xylogisticsshop.net;

import com.android.volley.Response;

/**
 * The two listeners a request is built with; VolleyInterface is the implementation.
 */
public interface VolleyResponse {

    Response.Listener<String> loadingListener();

    Response.ErrorListener errorListener();
}
