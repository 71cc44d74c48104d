/*
 * Decides at launch what the user sees first from two SpUtils flags. While "if_xingshou" reads
 * true, including on a fresh install where its default applies, the agreement dialog is shown.
 * Agreeing stores false and moves on to goOn, and cancelling only finishes. Both later branches
 * pass through goOn, which chooses the next screen from "isFirstUse".
 */
package com.lanteria.xylogisticsshop;

import android.app.Dialog;
import android.os.Bundle;

import com.lanteria.xylogisticsshop.base.BaseActivity;
import com.lanteria.xylogisticsshop.dialog.ServiceAgreementDialog;
import com.lanteria.xylogisticsshop.utils.SpUtils;
import com.lanteria.xylogisticsshop.utils.UiStartUtil;

/**
 * The launcher. Until the user agrees ("if_xingshou" false) it shows the agreement dialog; then
 * it opens the guide, or the shop once "isFirstUse" is set.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (SpUtils.getBoolean(this, "if_xingshou", true)) {
            new ServiceAgreementDialog(this, new ServiceAgreementDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Stored before moving on, so every later launch takes the else branch and
                    // goes straight to goOn.
                    SpUtils.setBoolean(SplashActivity.this, "if_xingshou", false);
                    dialog.dismiss();
                    goOn();
                }

                @Override
                public void cancel() {
                    finish();
                }
            }).show();
        } else {
            goOn();
        }
    }

    private void goOn() {
        if (SpUtils.getBoolean(this, "isFirstUse", false)) {
            UiStartUtil.getInstance().startToActivity(this, WebViewActivity.class, null);
        } else {
            UiStartUtil.getInstance().startToActivity(this, GuideActivity.class, null);
        }
        // Finishing after the start removes the splash from the back stack, so Back from the next
        // screen does not return here.
        finish();
    }
}
