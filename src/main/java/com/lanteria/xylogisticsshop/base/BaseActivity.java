/*
 * Gives each screen shared helpers: a process-wide activity registry, a status-bar colour setter
 * and the update prompt that hands the download to UpdateManager. The registry is a static list,
 * so every subclass that calls addActivity joins the same list. It holds those activities until
 * exit() finishes them all and empties it.
 */
package com.lanteria.xylogisticsshop.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanteria.xylogisticsshop.R;
import com.lanteria.xylogisticsshop.updateapp.UpdateManager;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * The activities that added themselves; exit() finishes them all.
     */
    private static List<Activity> activities = new ArrayList<>();

    public void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Cleared after the loop; removing entries inside the for-each would throw
        // ConcurrentModificationException.
        activities.clear();
    }

    /**
     * Offers the update: the update button starts UpdateManager's download, the close image
     * dismisses the dialog and finishes this activity.
     */
    public void updateshowDialog(final String explain, final String url, final String version, final Context context) {
        final Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.app_update_dialog);
        ((TextView) dialog.findViewById(R.id.title)).setText(version);
        ((TextView) dialog.findViewById(R.id.content)).setText(explain);
        dialog.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first, so UpdateManager's own progress or prompt does
                // not appear underneath it.
                new UpdateManager(context, url, explain, version).checkUpdateInfo();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishes the activity this method was called on, not the context passed in, so
                // declining the update closes that screen.
                finish();
            }
        });
        dialog.show();
    }
}
