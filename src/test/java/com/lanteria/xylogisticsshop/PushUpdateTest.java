/*
 * Robolectric tests that push notification broadcasts into the app and follow what it does with
 * them. A received notification with orderType 0 posts a version check to a local ShopServer, an
 * opened one starts WebViewActivity, and UpdateActivty downloads the package behind its offer and
 * progress dialogs. Each test gets a fresh server, a random 300000-byte package file and
 * IPAPI.ANDROID pointed at that server. Waiting is done by polling: a listener on the app's HTTP
 * queue counts finished requests, and await idles the main looper until a condition holds, so
 * replies delivered on the main thread get to run.
 */
package com.lanteria.xylogisticsshop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanteria.xylogisticsshop.base.BaseApplication;
import com.lanteria.xylogisticsshop.net.IPAPI;
import com.lanteria.xylogisticsshop.updateapp.AppUpdateProgressDialog;
import com.lanteria.xylogisticsshop.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import shopserver.ShopServer;

/** MyReceiver's broadcasts, the version check against the stub server, and the update download. */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest {
    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 300000 bytes; the Range headers asserted below, such as bytes=100000-299999, follow from
     * this length.
     */
    private final byte[] apkBytes = new byte[300000];
    /**
     * Counts requests the app's HTTP queue has finished; checkVersion takes a snapshot before
     * pushing and waits for the count to pass it.
     */
    private final AtomicInteger finished = new AtomicInteger();
    private ShopServer server;

    @Before
    public void serve() throws Exception {
        // A fixed seed gives the same content each run, and random bytes make a truncated or
        // misassembled download fail the byte comparison.
        new Random(7).nextBytes(apkBytes);
        File apk = File.createTempFile("shop", ".apk");
        Files.write(apk.toPath(), apkBytes);
        // The server advertises 2.1.0, newer than the 1.0.0 the app reports, so the version check
        // answers with an update and this explain text.
        server = new ShopServer("2.1.0", "修复问题", apk);
        // The app reads this static URL for its version check, so a test that replaces the server
        // must set it again.
        IPAPI.ANDROID = server.url(ShopServer.VERSION_PATH);
        // The count must also rise for failed requests, since the stopped-server case in
        // sameVersionOrErrorsStartNothing waits on it.
        BaseApplication.getHttpQueue().addRequestFinishedListener(request -> finished.incrementAndGet());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one that is already true returns at once;
        // after ten seconds assertTrue fails the test instead of letting it hang.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Idling runs what the HTTP callbacks posted to the main thread, which is where the
            // checked views and counters change.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void push(String action, String extra) {
        // setPackage limits the broadcast to this app's receivers; the payload is a JSON string
        // under the JPush extra key.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        // Idled so the receiver has run before push returns and the test reads started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void checkVersion() throws InterruptedException {
        int before = finished.get();
        push(RECEIVED, "{\"orderType\":\"0\"}");
        // Comparing with the snapshot means only a request finished after this push ends the wait.
        await(() -> finished.get() > before);
    }

    @Test
    public void newerVersionOpensTheUpdate() throws Exception {
        SpUtils.setString(app, "token", "tk");
        SpUtils.setString(app, "userKey", "uk");
        checkVersion();
        // The version POST is the first request this server saw.
        ShopServer.Request request = server.requests.get(0);
        assertEquals("1.0.0", request.form().get("version"));
        assertEquals("tk", request.headers.getFirst("token"));
        assertEquals("uk", request.headers.getFirst("userKey"));
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivty.class.getName(), update.getComponent().getClassName());
        assertEquals("修复问题", update.getStringExtra("explain"));
        assertEquals(server.url(ShopServer.APK_PATH), update.getStringExtra("url"));
        // The version extra is the server's version with "V " put in front.
        assertEquals("V 2.1.0", update.getStringExtra("version"));
    }

    @Test
    public void sameVersionOrErrorsStartNothing() throws Exception {
        // A server at 1.0.0 answers type 0, so no update is offered; with no file it gives 404 for
        // the package path.
        server.stop();
        server = new ShopServer("1.0.0", "", null);
        IPAPI.ANDROID = server.url(ShopServer.VERSION_PATH);
        checkVersion();
        assertNull(shadowOf(app).getNextStartedActivity());

        // An empty version name makes the app post an empty version, which the server answers with
        // code 1 and an error message that the app shows as a toast.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionName = "";
        shadowOf(app.getPackageManager()).installPackage(info);
        checkVersion();
        assertEquals("缺少版本号", ShadowToast.getTextOfLatestToast());

        // With nothing listening the request fails, the finished count still rises, and the
        // network failure toast appears.
        server.stop();
        checkVersion();
        assertEquals("网络连接失败,请检查网络", ShadowToast.getTextOfLatestToast());
        // No activity was started in any of the three cases.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openedNotificationOpensTheOrder() {
        // orderType 10 maps to type 1 and passes orderId through to the order page.
        push(OPENED, "{\"orderType\":\"10\",\"orderId\":\"77\"}");
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(1, order.getIntExtra("type", 0));
        assertEquals("77", order.getStringExtra("orderId"));
        // orderType 9 maps to type 2.
        push(OPENED, "{\"orderType\":\"9\"}");
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
        // Unparseable JSON starts nothing and does not make push fail.
        push(OPENED, "{orderType");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Opens UpdateActivty as the version check does, with its offer dialog showing. */
    private UpdateActivty offerUpdate(String url) {
        // These extras match what the version check put on its intent in
        // newerVersionOpensTheUpdate.
        Intent intent = new Intent(app, UpdateActivty.class).putExtra("explain", "修复问题")
                .putExtra("url", url).putExtra("version", "V 2.1.0");
        // setup runs create, start and resume, so the offer dialog is already showing when this
        // returns.
        return Robolectric.buildActivity(UpdateActivty.class, intent).setup().get();
    }

    @Test
    public void updateResumesChecksTheSignerAndRetries() throws Exception {
        // Sets up a half-done earlier download: the first 100000 bytes in the package file, and a
        // record file named after the package that holds 100000, which the activity reads to
        // resume.
        File dir = app.getExternalFilesDir("");
        File saved = new File(dir, "1ShopRelease.apk");
        Files.write(saved.toPath(), Arrays.copyOf(apkBytes, 100000));
        Files.write(new File(dir, app.getPackageName() + "0.txt").toPath(), "100000".getBytes());
        UpdateActivty activity = offerUpdate(server.url(ShopServer.APK_PATH));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("V 2.1.0", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        // Accepting the offer brings up the progress dialog and starts the download.
        offer.findViewById(R.id.submit).performClick();

        Dialog progress = ShadowDialog.getLatestDialog();
        View retry = progress.findViewById(R.id.ll_continue);
        // The finished file is random bytes, not a signed package, so the activity shows the retry
        // row once the download completes.
        await(() -> retry.getVisibility() == View.VISIBLE);
        // The second request resumes from the saved 100000 bytes to byte 299999, the last of the
        // 300000, and the file ends up whole.
        assertEquals("bytes=100000-299999", server.requests.get(1).headers.getFirst("Range"));
        assertArrayEquals(apkBytes, Files.readAllBytes(saved.toPath()));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.number_progress)).getProgress());
        assertTrue(progress.isShowing());

        retry.performClick();
        // The row hides at once on click, before any network reply.
        assertEquals(View.GONE, retry.getVisibility());
        await(() -> retry.getVisibility() == View.VISIBLE);
        // The retry starts over from byte 0 rather than from the recorded offset; it is the fourth
        // request, index 3.
        assertEquals("bytes=0-299999", server.requests.get(3).headers.getFirst("Range"));

        progress.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedDownloadsOfferTheRetry() throws Exception {
        // This server ignores Range and answers every request with the whole file.
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request gets a 200 with the whole file, whether or not it asks for a range.
        whole.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apkBytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apkBytes);
            }
        });
        whole.start();
        // One URL that the shop server answers with 404, and one server that ignores ranges; each
        // download has to end with the retry row.
        String[] urls = {server.url("/missing.apk"), "http://127.0.0.1:" + whole.getAddress().getPort() + ShopServer.APK_PATH};
        for (String url : urls) {
            offerUpdate(url);
            ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
            // Each pass opens a new activity, so the latest dialog is the one it just showed.
            View retry = ShadowDialog.getLatestDialog().findViewById(R.id.ll_continue);
            await(() -> retry.getVisibility() == View.VISIBLE);
        }
        whole.stop(0);

        UpdateActivty activity = offerUpdate(server.url(ShopServer.APK_PATH));
        // A progress dialog built directly, outside the offer flow, still finishes its activity on
        // cancel.
        AppUpdateProgressDialog plain = new AppUpdateProgressDialog(activity, R.style.Custom_Progress);
        plain.show();
        plain.findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
