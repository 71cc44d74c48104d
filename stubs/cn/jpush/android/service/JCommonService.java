/*
 * Stand-in for the JPush client's JCommonService, which no registry serves: a plain Service that
 * binds nothing and logs when it is asked to (tag "JCommonService").
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("JCommonService", "onBind " + intent);
        return null;
    }
}
