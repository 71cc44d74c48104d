/*
 * Built entirely from its intent. Nothing is stored or passed back, and the cancel view only
 * finishes the activity, returning to whatever started it.
 */
package com.lanteria.xylogisticsshop.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanteria.xylogisticsshop.R;
import com.lanteria.xylogisticsshop.base.BaseActivity;

/**
 * Shows one page, the extras "title" and "url", with a back control.
 */
public class WebViewActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        // JavaScript is switched on before loadUrl so the first page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
