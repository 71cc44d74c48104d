/*
 * Stand-in for the AMap navigation SDK's INaviInfoCallback, which no registry serves. The stand-in
 * navigation page calls nothing back, so it has no methods.
 */
package com.amap.api.navi;

public interface INaviInfoCallback {
}
