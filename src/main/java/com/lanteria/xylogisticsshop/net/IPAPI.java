/*
 * Static URLs and request settings. The H5 pages and API endpoints are concatenated from the
 * Constants base URLs once, when this class initialises, so later getter results are not picked
 * up.
 */
package com.lanteria.xylogisticsshop.net;

public class IPAPI {
    public static String IP_H5 = Constants.INSTANCE.getBASE_H5_URL();
    public static String IP = Constants.INSTANCE.getBASE_URL();
    public static String PSLC = "http://restapi.amap.com/v3/distance";
    public static String KEY = "YOUR_AMAP_KEY";
    public static String OUTPUT = "json";

    public static String MDFWXY = IP_H5 + "/#/protocol-user?hide=1";//服务协议
    public static String PRIVACYINFO = IP_H5 + "/#/protocol-privacy?hide=1";//隐私政策

    public static String ANDROID = IP + "/appShop/androidShop";//获取版本信息
    public static String APPUSE_LOG = IP + "/appShop/upload/appUse/logs";
}
