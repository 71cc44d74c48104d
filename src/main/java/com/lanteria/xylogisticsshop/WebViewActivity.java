package com.lanteria.xylogisticsshop;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.amap.api.navi.INaviInfoCallback;
import com.lanteria.xylogisticsshop.base.BaseActivity;
import com.lanteria.xylogisticsshop.net.IPAPI;
import com.lanteria.xylogisticsshop.webview.JsInterface;

/**
 * The shop's H5 pages with the JS bridge "android". Opened from a push, the URL carries the
 * extras type and orderId so the page can open that order or list.
 */
public class WebViewActivity extends BaseActivity implements INaviInfoCallback {
    private WebView webView;
    private JsInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        addActivity(this);
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        jsInterface = new JsInterface(this);
        webView.addJavascriptInterface(jsInterface, "android");
        Uri.Builder url = Uri.parse(IPAPI.IP_H5).buildUpon();
        int type = getIntent().getIntExtra("type", 0);
        if (type != 0) {
            url.appendQueryParameter("type", String.valueOf(type));
        }
        String orderId = getIntent().getStringExtra("orderId");
        if (orderId != null) {
            url.appendQueryParameter("orderId", orderId);
        }
        webView.loadUrl(url.build().toString());
    }

    /**
     * The bridge calls this from its own thread; the WebView is only touched on the UI thread.
     */
    public void clearWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.clearCache(true);
                webView.clearHistory();
                jsInterface.clearWebViewCache();
            }
        });
    }
}
