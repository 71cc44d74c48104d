/*
 * Stand-in for the Sophix hot-fix client, which no registry serves: it loads no patch and only
 * logs that it was asked to (tag "SophixManager").
 */
package com.taobao.sophix;

import android.util.Log;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
        Log.i("SophixManager", "queryAndLoadNewPatch");
    }
}
