/*
 * Sets up app-wide singletons when the process starts: a Volley request queue, a Get2Api instance,
 * a Gson and a main-thread Handler. They sit in public static fields that other classes read
 * directly or through the getters. Push setup and the patch query run only when the stored
 * "if_xingshou" flag is false.
 */
package com.lanteria.xylogisticsshop.base;

import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.taobao.sophix.SophixManager;
import com.lanteria.xylogisticsshop.net.CustomTrust;
import com.lanteria.xylogisticsshop.net.Get2Api;
import com.lanteria.xylogisticsshop.net.Get2ApiImpl;
import com.lanteria.xylogisticsshop.utils.SpUtils;
import com.lanteria.xylogisticsshop.utils.UIUtils;

public class BaseApplication extends Application {

    /**
     * These statics stay null until onCreate runs, so nothing may read them before the Application
     * is created.
     */
    public static RequestQueue mQueues;
    public static Get2Api mNetService;
    public static Gson mGson;
    public static Handler mMainHandler;
    private static BaseApplication application;

    public BaseApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The flag defaults to true, so when nothing is stored this block is skipped.
        if (!SpUtils.getBoolean(getApplicationContext(),"if_xingshou",true)){
            //极光推送
            JPushInterface.setLbsEnable(this, false);
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
            SophixManager.getInstance().queryAndLoadNewPatch();
        }
        //接触https认证问题的方法
        CustomTrust.initSSLSocketFactory(getApplicationContext());
        // Null arguments mean no URL rewriting and the platform default SSL socket factory for
        // HTTPS connections.
        HurlStack stack = new HurlStack(null, null);
        mQueues = Volley.newRequestQueue(getApplicationContext(), stack);
        mNetService = new Get2ApiImpl();
        mGson = new Gson();

        application = this;
        mMainHandler = new Handler();
        UIUtils.getInstance(this);


    }

    public static RequestQueue getHttpQueue() {
        return mQueues;
    }

    public static Get2Api getService() {
        return mNetService;
    }

    public static BaseApplication getApplication() {
        return application;
    }

}
