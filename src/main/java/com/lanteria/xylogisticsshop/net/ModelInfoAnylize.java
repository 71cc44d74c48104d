/*
 * Converts callbacks into Messages for the supplied Handler. The what field carries this class's
 * Success or Error constant, and obj carries the string. A null Handler means results are
 * discarded.
 */
package com.lanteria.xylogisticsshop.net;

import android.os.Handler;

public class ModelInfoAnylize implements DataCallBackAnylize {

    public final static int Success = 0xc2b;
    public final static int Error = 0xc2a;

    private Handler mHandler;

    public ModelInfoAnylize(Handler handler) {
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
