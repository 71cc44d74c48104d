/*
 * Stand-in for the JPush client's JPushInterface, which no registry serves: it only logs what
 * the app asks of it (tag "JPushInterface"); there is no push service behind it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void setLbsEnable(Context context, boolean enable) {
        Log.i(TAG, "setLbsEnable " + enable);
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        Log.i(TAG, "setTags " + sequence + " " + tags);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias " + sequence + " " + alias);
    }
}
