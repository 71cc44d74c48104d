/*
 * Tests permission handling and networking against Robolectric shadows. request() calls
 * PermissionHelper with a callback that counts runs in work. answer() replies to PermissionX's
 * last request with the grants the shadow app holds at that moment, so each step grants first and
 * then answers. The Volley tests send through ShopServer and wait until its recorded list grows
 * before checking bodies, form fields and headers.
 */
package com.lanteria.xylogisticsshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanteria.xylogisticsshop.dialog.CustomDialog;
import com.lanteria.xylogisticsshop.net.VolleyErrorHelper;
import com.lanteria.xylogisticsshop.net.VolleyInterface;
import com.lanteria.xylogisticsshop.net.VolleyRequest;
import com.lanteria.xylogisticsshop.net.VolleyResponse;
import com.lanteria.xylogisticsshop.utils.PermissionHelper;
import com.lanteria.xylogisticsshop.utils.SpUtils;
import com.permissionx.guolindev.dialog.RationaleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import shopserver.ShopServer;

/** PermissionHelper.request through PermissionX, and VolleyRequest against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PermissionNetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts how often the granted-work callback ran; each assertion reads the running total
     * within one test.
     */
    private final AtomicInteger work = new AtomicInteger();
    /**
     * The activity PermissionHelper is given to host every request in this test.
     */
    private final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();

    private void request(String... permissions) {
        PermissionHelper.INSTANCE.request(activity, permissions, () -> {
            work.incrementAndGet();
            // The callback is a Kotlin function type returning Unit, so the Java lambda returns
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        // Idling the main looper runs whatever the request posted there before the test inspects
        // the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers PermissionX's last request as the system's dialog would, with what is granted now. */
    private void answer() {
        // Runtime permission requests go out through startActivityForResult with the system's
        // request intent, so the shadow records it and the asked names can be read back.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), the
            // same codes the results array carries.
            results[i] = app.checkSelfPermission(names[i]);
        }
        // Delivering the result under the platform's extra keys makes the activity treat it as the
        // system dialog's answer.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the text of every TextView below the view, depth first, one per line, since the
     * reason dialog's layout is not this app's.
     */
    private static String texts(View view) {
        if (!(view instanceof ViewGroup)) {
            return view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void workRunsOnlyWhenAllAreGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA already granted the callback runs without any answer(), so work becomes 1.
        request(Manifest.permission.CAMERA);
        assertEquals(1, work.get());

        // The reason dialog names the permission's group, which Robolectric's host lacks.
        PermissionGroupInfo phone = new PermissionGroupInfo();
        phone.name = "android.permission-group.PHONE";
        phone.labelRes = android.R.string.unknownName;
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(phone);
        // Flagging rationale for CALL_PHONE means its denial should bring up the reason dialog
        // rather than the settings one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        request(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        answer();
        Dialog reason = ShadowDialog.getLatestDialog();
        String shown = texts(reason.getWindow().getDecorView());
        assertTrue(shown, shown.contains(app.getString(R.string.app_name) + app.getString(R.string.need_following_permissions)));
        // Still 1: the callback waits until every permission in the call is granted, and only
        // CAMERA was.
        assertEquals(1, work.get());
        ((RationaleDialog) reason).getPositiveButton().performClick();
        // The positive click asked again; granting now, before answering, lets the second round
        // succeed, so work reaches 2.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        answer();
        assertEquals(2, work.get());

        // No rationale after a denial is how Android marks a permission denied for good, which
        // should lead to CustomDialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        answer();
        CustomDialog forward = null;
        // CustomDialog is a dialog fragment, so it is found among the activity's fragments; the
        // last match is kept.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomDialog) {
                forward = (CustomDialog) fragment;
            }
        }
        assertTrue(forward.getDialog().isShowing());
        View view = forward.getView();
        assertEquals(app.getString(R.string.need_please_allow_following), ((TextView) view.findViewById(R.id.messageText)).getText().toString());
        // Only RECORD_AUDIO is listed, because CAMERA was granted earlier in this test.
        assertEquals("[" + Manifest.permission.RECORD_AUDIO + "]", forward.getPermissionsToRequest().toString());
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.permissionsLayout)).getChildCount());
        // Stays 2, since RECORD_AUDIO was never granted.
        assertEquals(2, work.get());
    }

    @Test
    public void volleyRequestsCarryTheirBodiesAndHeaders() throws Exception {
        ShopServer server = new ShopServer("1.0.0", "", null);
        // These values are expected back as the token and userKey headers of the form request.
        SpUtils.setString(app, "token", "tk");
        SpUtils.setString(app, "userKey", "uk");
        // The value holds a space, an ampersand and non-ASCII text, so the byte comparison catches
        // any re-encoding of the body.
        String data = "{\"name\":\"门店 & 1\"}";
        VolleyRequest.requestSpecPost(app, server.url("/spec"), "spec", Collections.singletonMap("data", data), new Ignored());
        // Requests run on Volley's threads; awaiting each one before sending the next keeps
        // requests 0 and 1 in send order.
        PushUpdateTest.await(() -> server.requests.size() == 1);
        VolleyRequest.requestPost(app, server.url("/form"), "form", Collections.singletonMap("orderId", "7 & 8"), (VolleyResponse) new Ignored());
        PushUpdateTest.await(() -> server.requests.size() == 2);
        server.stop();
        ShopServer.Request spec = server.requests.get(0);
        ShopServer.Request form = server.requests.get(1);
        // The spec post must send the value of "data" as the exact UTF-8 body, not form-encoded.
        assertArrayEquals(data.getBytes(StandardCharsets.UTF_8), spec.body);
        // The form post must escape the ampersand so the server decodes the same value; unescaped,
        // it would split the field.
        assertEquals("7 & 8", form.form().get("orderId"));
        // Pairs of header name and expected value, all checked on the form request.
        String[][] headers = {{"token", "tk"}, {"userKey", "uk"}, {"appVersion", "1.0.0"}, {"sysType", "1"}, {"appType", "4"}};
        for (String[] header : headers) {
            assertEquals(header[1], form.headers.getFirst(header[0]));
        }
    }

    @Test
    public void volleyErrorsReadByKind() {
        assertEquals("网络请求超时,请稍后重试", VolleyErrorHelper.getMessage(new TimeoutError(), app));
        // Status 403 with an empty body; the message is expected to carry that code.
        NetworkResponse denied = new NetworkResponse(403, new byte[0], false, 0, Collections.emptyList());
        assertEquals("服务器异常(403),请稍后重试", VolleyErrorHelper.getMessage(new AuthFailureError(denied), app));
        // ParseError matches none of the handled kinds, so the generic message is expected.
        assertEquals("请求失败,请稍后重试", VolleyErrorHelper.getMessage(new ParseError(), app));
    }

    /** A listener pair whose answers these tests don't read. */
    private class Ignored extends VolleyInterface {
        /**
         * The success and error methods do nothing, so only the requests sent are checked.
         */
        Ignored() {
            super(app, null, null);
        }

        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onError(VolleyError error) {
        }
    }
}
