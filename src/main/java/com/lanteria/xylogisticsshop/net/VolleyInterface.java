/*
 * Base for Volley callbacks: subclasses implement onSuccess and onError. VolleyRequest passes the
 * listeners from loadingListener and errorListener into each StringRequest. Both factories also
 * store the new listener in a static field, so those fields hold whichever listener was built
 * last, by any instance.
 */
package com.lanteria.xylogisticsshop.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class VolleyInterface implements VolleyResponse {

    public Context mContext;
    public static Response.ErrorListener mErrorListener;
    public static Response.Listener<String> mListener;

    public VolleyInterface(Context context, Response.Listener<String> loadingListener, Response.ErrorListener errorListener) {
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by this object.
        this.mContext = context.getApplicationContext();
        VolleyInterface.mListener = loadingListener;
        VolleyInterface.mErrorListener = errorListener;
    }

    public VolleyInterface() {

    }

    public abstract void onSuccess(String result);

    public abstract void onError(VolleyError error);

    public Response.Listener<String> loadingListener() {
        mListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("NetWork", "onSuccess:" + response);


                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when the body is not a JSON object or has no
                    // "code" key; the catch only logs the exception.
                    object.getString("code");
                    // every response is passed on, whatever its code
                    onSuccess(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onSuccess(response);
                }
            }
        };
        return mListener;
    }

    public Response.ErrorListener errorListener() {
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("NetWork", "onError:" + error.toString());

                onError(error);
            }
        };
        return mErrorListener;
    }
}
