/*
 * Shows the service agreement dialog. The text already in the layout gets two tappable orange 《…》
 * titles, and each opens WebViewActivity2 with a title and an IPAPI URL. Two buttons report to an
 * OnCloseListener. Only the constructor that takes a listener stores one; with the others, confirm
 * does nothing and cancel only dismisses.
 */
package com.lanteria.xylogisticsshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lanteria.xylogisticsshop.R;
import com.lanteria.xylogisticsshop.net.IPAPI;
import com.lanteria.xylogisticsshop.webview.WebViewActivity2;

public class ServiceAgreementDialog extends Dialog {

    private Context mContext;
    private String title;

    private TextView contentTxt;
    private String content;

    private TextView submit, cancel;
    private String positiveName;

    private String negativeName;

    public ServiceAgreementDialog(Context context) {
        super(context);
        mContext = context;
    }

    public ServiceAgreementDialog(Context context, int themeResId, String text) {
        super(context, themeResId);
        mContext = context;
    }

    private OnCloseListener listener;

    public ServiceAgreementDialog(Context context, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    protected ServiceAgreementDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * The confirm button calls onClick(dialog, true) and leaves dismissing to the listener. The
     * cancel button calls cancel() just before the dialog dismisses itself.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);

        void cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_agreement);
        // Touching outside does not close the dialog, but back still cancels it, since cancelable
        // keeps its default.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.content);
        cancel = findViewById(R.id.cancel);
        submit = findViewById(R.id.submit);

        // Spans are placed on the layout's own text, so that text must contain 《 and 》. indexOf
        // returns -1 when either is missing.
        String content_ = contentTxt.getText().toString();
        SpannableString ss = new SpannableString(content_);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //跳转
                Bundle bundle = new Bundle();
                bundle.putString("title", "服务协议");
                bundle.putString("url", IPAPI.MDFWXY);
                Intent intent = new Intent(mContext, WebViewActivity2.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set; skipping super.updateDrawState also drops the default
                // link underline.
                ds.setColor(Color.parseColor("#FF861F"));
            }
        };
        // The first 《 through the first 》 becomes the agreement link, and the +1 stretches the
        // exclusive end over the closing bracket. For example, in "请阅读《服务协议》和《隐私政策》", 《 is at 3
        // and 》 at 8, so the span is [3, 9).
        ss.setSpan(clickableSpan, content_.indexOf("《"), content_.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //跳转
                Bundle bundle = new Bundle();
                bundle.putString("title", "隐私政策");
                bundle.putString("url", IPAPI.PRIVACYINFO);
                Intent intent = new Intent(mContext, WebViewActivity2.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FF861F"));
            }
        };
        // lastIndexOf picks the final 《…》 pair for the privacy link. If the text has a single
        // pair, both spans cover the same range.
        ss.setSpan(clickableSpan, content_.lastIndexOf("《"), content_.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        /* 设置可以点击*/
        contentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        contentTxt.setHighlightColor(Color.TRANSPARENT);//设置背景色为透明
        /* 把处理好的内容加入TextView中显示*/
        contentTxt.setText(ss);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(ServiceAgreementDialog.this, true);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });
    }
}
