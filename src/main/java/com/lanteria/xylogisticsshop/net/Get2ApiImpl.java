/*
 * Returns a new HashMap holding only "version". Each call replaces mParams, so maps returned
 * earlier are left unchanged.
 */
package com.lanteria.xylogisticsshop.net;

import java.util.HashMap;
import java.util.Map;

public class Get2ApiImpl implements Get2Api {

    Map<String, String> mParams;


    @Override
    public Map<String, String> android(String version) {
        mParams = new HashMap<>();
        mParams.put("version", version);
        return mParams;
    }
}
