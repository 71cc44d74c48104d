/*
 * Contract for building request parameter maps; android takes a version string.
 */
package com.lanteria.xylogisticsshop.net;

import java.util.Map;

public interface Get2Api {

    public Map<String, String> android(String version);

}
