package com.lanteria.xylogisticsshop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UiStartUtil {
    private static final UiStartUtil instance = new UiStartUtil();

    public static UiStartUtil getInstance() {
        return instance;
    }

    /**
     * A context that is not an Activity (the Application, a receiver's context) has no task of
     * its own, so the activity starts in a new one.
     */
    public void startToActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
