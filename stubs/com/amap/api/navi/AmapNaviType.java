/*
 * Stand-in for the AMap navigation SDK's AmapNaviType, which no registry serves.
 */
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
