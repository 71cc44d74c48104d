/*
 * Callback pair that receives a request's result or error as a string.
 */
package com.lanteria.xylogisticsshop.net;

public interface DataCallBackAnylize {

    public void onSuccess(String result);

    public void onError(String result);
}
