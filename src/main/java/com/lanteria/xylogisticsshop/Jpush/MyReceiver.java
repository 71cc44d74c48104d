/*
 * Handles JPush broadcasts by comparing each intent's action with the push SDK's action strings
 * and logging it, while notifications also drive app behaviour. A received notification whose
 * EXTRA JSON has orderType "-2" or "0" starts a version check in UpdateAPK. UpdateAPK posts the
 * app's version name and, when the server answers code "0" with type "1", opens UpdateActivty with
 * the update details. An opened notification launches WebViewActivity with the push extras plus a
 * type and orderId derived from orderType. printBundle only builds the log line.
 */
package com.lanteria.xylogisticsshop.Jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanteria.xylogisticsshop.UpdateActivty;
import com.lanteria.xylogisticsshop.WebViewActivity;
import com.lanteria.xylogisticsshop.base.BaseApplication;
import com.lanteria.xylogisticsshop.net.IPAPI;
import com.lanteria.xylogisticsshop.net.VolleyErrorHelper;
import com.lanteria.xylogisticsshop.net.VolleyInterface;
import com.lanteria.xylogisticsshop.net.VolleyRequest;
import com.lanteria.xylogisticsshop.utils.AppUtils;
import com.lanteria.xylogisticsshop.utils.SpUtils;
import com.lanteria.xylogisticsshop.utils.UiStartUtil;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    private static String message;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception in any branch ends in the catch below, which logs it, and the broadcast is
        // ignored. Examples are a null bundle, a missing JSON key or malformed EXTRA text.
        try {
            Bundle bundle = intent.getExtras();
            // Logging happens first for every action, so a bundle that printBundle cannot read
            // stops all handling, including the CONNECTION branch.
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
                try {
                    // The parsed object is not kept. A message that is not valid JSON is printed
                    // by this inner catch and does not reach the outer one.
                    new JSONObject(bundle.getString("cn.jpush.android.MESSAGE"));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

                JSONObject JObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                // getString throws when orderType is absent, so a notification without it skips
                // the update check through the outer catch. Example: EXTRA {"orderType":"0"} calls
                // UpdateAPK, while "9" or "10" do nothing here.
                if (JObject.getString("orderType").equals("-2") || JObject.getString("orderType").equals("0")) {
                    UpdateAPK(context);
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

                //打开自定义的Activity
                JSONObject JObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                // With empty-string defaults and the has checks, a missing key leaves its default
                // instead of throwing, unlike in the received branch. Only the EXTRA text itself
                // must parse.
                String orderType = "";
                String orderId = "";
                if (JObject.has("orderType")) {
                    orderType = JObject.getString("orderType");
                }
                if (JObject.has("orderId")) {
                    orderId = JObject.getString("orderId");
                }
                // orderType "9" adds type 2, and "10" adds type 1 and the orderId, e.g. orderId
                // "5" passes through as the string "5". Any other value adds neither key, so
                // WebViewActivity gets only the push extras.
                if ("9".equals(orderType)) {
                    bundle.putInt("type", 2);
                } else if ("10".equals(orderType)) {
                    bundle.putInt("type", 1);
                    bundle.putString("orderId", orderId);
                }

                Intent i = new Intent(context, WebViewActivity.class);
                i.putExtras(bundle);
                // The receiver's context is not an Activity, so NEW_TASK is needed to start one
                // from it. CLEAR_TOP finishes the activities above an existing WebViewActivity in
                // that task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }

        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive failed", e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each known key is read with its own type, since NOTIFICATION_ID is an int and
        // CONNECTION_CHANGE a boolean. All remaining keys go through getString.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA is logged and skipped. Otherwise each JSON field
                // becomes its own line, e.g. {"orderType":"10"} appends
                // key:cn.jpush.android.EXTRA, value: [orderType - 10].
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed EXTRA text is only logged here, so the rest of the bundle still
                    // prints.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }

    /**
     * 从后台获取当前最新版本号
     */
    public void UpdateAPK(final Context context) {
        // The request parameters are built from the installed version name, and the server's
        // answer decides whether an update is offered.
        Map<String, String> map = BaseApplication.getService().android(AppUtils.getVersionName(context));
        VolleyRequest.requestPost(context, IPAPI.ANDROID, "android", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {

                if (result != null) {
                    JSONObject orderObject;
                    try {
                        orderObject = new JSONObject(result);
                        String code = orderObject.getString("code");
                        // Only code "0" counts as success. Any other code must carry
                        // error.errormsg, which is toasted, and a missing field falls into the
                        // JSONException catch.
                        if (code.equals("0")) {
                            JSONObject jsonObject = orderObject.getJSONObject("result");
                            String type = jsonObject.getString("type");
                            // Type "0" means no update, and a type other than "0" or "1" is also
                            // ignored. Type "1" sets isFirstUse true, then passes explain, url and
                            // version to UpdateActivty, with version prefixed, so "2.1" becomes "V
                            // 2.1".
                            if (type.equals("0")) {
                                //不更新
                            } else if (type.equals("1")) {

                                Bundle bundle = new Bundle();
                                bundle.putString("explain", jsonObject.getString("explain"));
                                bundle.putString("url", jsonObject.getString("url"));
                                bundle.putString("version", "V " + jsonObject.getString("version"));
                                SpUtils.setBoolean(context,"isFirstUse",true);
                                UiStartUtil.getInstance().startToActivity(context, UpdateActivty.class, bundle);
                            }
                        } else {

                            JSONObject jsonObject = orderObject.getJSONObject("error");
                            String msg = jsonObject.getString("errormsg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network or server failures are turned into a readable message by
                // VolleyErrorHelper and shown as a short toast.
                Toast.makeText(context, VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
