/*
 * Turns DataCallBackAnylize callbacks into Handler messages. what is Success or Error, and obj is
 * the result string. With a null Handler, results are silently dropped.
 */
package com.lanteria.xylogisticsshop.net;

import android.os.Handler;

public class ModelAnylize implements DataCallBackAnylize {

    public final static int Success = 0x17e3;
    public final static int Error = 0x17e2;

    private Handler mHandler;

    public ModelAnylize(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSuccess(String result) {
        if (mHandler != null)
            mHandler.sendMessage(mHandler.obtainMessage(Success, result));
    }

    @Override
    public void onError(String result) {
        if (mHandler != null)
            mHandler.sendMessage(mHandler.obtainMessage(Error, result));
    }

}
