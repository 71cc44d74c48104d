/*
 * Builds the progress dialog for an app update. It inflates a fixed layout, shows the release
 * text, and offers a progress setter and show/hide toggles for the continue and cancel areas. A
 * tap on the continue area goes to the registered OnCloseListener, while the cancel text dismisses
 * the dialog and calls exit() on the hosting BaseActivity. initLayout looks up every view once, so
 * each setter depends on a constructor having run it.
 */
package com.lanteria.xylogisticsshop.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanteria.xylogisticsshop.R;
import com.lanteria.xylogisticsshop.base.BaseActivity;
import com.lanteria.xylogisticsshop.utils.ViewCalculateUtil;

public class AppUpdateProgressDialog extends Dialog{

    private NumberProgressBar numberProgressBar;
    private String msg;
    private String mversion;
    private TextView Release_content;
    private LinearLayout ll_continue;
    private LinearLayout ll_cancel;
    private OnCloseListener mCloseListener;
    private TextView tv_cancel;
    private Context context;
    private LinearLayout ll_container;

    /**
     * msg must be stored before initLayout runs, because initLayout writes it into the release
     * text view.
     */
    public AppUpdateProgressDialog(Context context, String msg,String version) {
        super(context, R.style.Custom_Progress);
        this.msg = msg;
        this.mversion = version;
        this.context=context;
        initLayout();

    }

    /**
     * This constructor never sets msg, so the release text view is given null.
     */
    public AppUpdateProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        setContentView(R.layout.update_progress_layout);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        numberProgressBar = findViewById(R.id.number_progress);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        Release_content = findViewById(R.id.Release_content);
        Release_content.setText(msg);
        ll_continue = findViewById(R.id.ll_continue);
        ll_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the continue area calls the listener, and with none registered the tap does
                // nothing.
                if (mCloseListener != null) {
                    mCloseListener.onContinueDownClick();
                }

            }
        });
        ll_cancel = findViewById(R.id.ll_cancel);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dismisses the dialog and then calls exit() on the host, so context must be
                // a BaseActivity; any other Context makes the cast throw ClassCastException.
                dismiss();
                ((BaseActivity)context).exit();
            }
        });
        ll_container = findViewById(R.id.ll_container);
        ViewCalculateUtil.setViewFrameLayoutParam(ll_container,320,430,false);
    }


    public void setProgress(int progress) {
        numberProgressBar.setProgress(progress);
    }


    /**
     * Hiding uses GONE, so the cancel area also gives up its layout space.
     */
    public void setHideCloseButton(boolean flag) {
        if (flag) {
            ll_cancel.setVisibility(View.GONE);
        } else {
            ll_cancel.setVisibility(View.VISIBLE);
        }
    }

    public void setHideContinueButton(boolean flag) {
        if (flag) {
            ll_continue.setVisibility(View.GONE);
        } else {
            ll_continue.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消关闭按钮的监听
     */
    public void setOnCloseListener(OnCloseListener listener) {
        this.mCloseListener = listener;
    }

    public interface OnCloseListener {
        void onCloseDownClick(Dialog dialog);

        void onContinueDownClick();
    }
}
