/*
 * Shows the update dialog by passing the explain, url and version extras to updateshowDialog. A
 * blank explain or the text "false" becomes an empty string.
 */
package com.lanteria.xylogisticsshop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.lanteria.xylogisticsshop.base.BaseActivity;

public class UpdateActivty extends BaseActivity {
    private String explain;
    private String url;
    private String version;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addActivity(this);
        setContentView(R.layout.activity_update);
        explain = getIntent().getExtras().getString("explain");
        if (TextUtils.isEmpty(explain) || "false".equals(explain)) {
            explain = "";
        }
        url = getIntent().getExtras().getString("url");

        version = getIntent().getExtras().getString("version");
        updateshowDialog(explain, url, version, this);
    }
}
