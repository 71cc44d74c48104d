/*
 * Drives the first-run flow under Robolectric. Each test starts the activity the manifest declares
 * as launcher, then checks the shown dialog, the next started intent and the SpUtils flags.
 * Robolectric gives each test fresh preferences, so a test that needs consent or "isFirstUse"
 * writes it first.
 */
package com.lanteria.xylogisticsshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanteria.xylogisticsshop.base.BaseApplication;
import com.lanteria.xylogisticsshop.net.IPAPI;
import com.lanteria.xylogisticsshop.utils.NoUnderlineSpan;
import com.lanteria.xylogisticsshop.utils.SpUtils;
import com.lanteria.xylogisticsshop.webview.WebViewActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher from the manifest, the agreement, the guide and the agreement's pages. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * The application context every SpUtils read and write in these tests goes through.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher as a fresh start would. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolving the class through the manifest checks that the splash really is the entry
        // point, not only that it works when started by name.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible, so onCreate's dialog or redirect has
        // already happened when this returns.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void freshInstallAgreesThenGuides() throws Exception {
        assertTrue(app instanceof BaseApplication);
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        // The latest dialog shown in this test, which on a fresh install is expected to be the
        // agreement.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Submit should take the agreeing path: consent is stored as false and goOn starts the
        // guide, since "isFirstUse" is unset in a fresh test.
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SpUtils.getBoolean(app, "if_xingshou", true));
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // isFinishing turns true once finish() was called, which goOn does right after starting
        // the next screen.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelLeavesWithoutConsent() throws Exception {
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel is expected to finish the splash without storing consent or starting anything.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
        // Still the default true, so the dialog appears again on the next launch.
        assertTrue(SpUtils.getBoolean(app, "if_xingshou", true));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void consentedStartSkipsTheDialog() throws Exception {
        SpUtils.setBoolean(app, "if_xingshou", false);
        Activity splash = launch();
        // Null shows that no dialog was created at all during this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second launch in the same test with both flags set must take goOn's other branch.
        SpUtils.setBoolean(app, "isFirstUse", true);
        splash = launch();
        assertEquals(WebViewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyLinkOpensItsPage() throws Exception {
        Activity splash = launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) content.getText();
        // The agreement text is expected to carry two clickable spans, the second one being the
        // privacy link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // onClick is called directly, as a tap on the link would.
        links[1].onClick(content);
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertEquals(IPAPI.PRIVACYINFO, page.getStringExtra("url"));
        // Starting WebViewActivity2 with the exact intent the link sent checks that its extras
        // reach the title and the page.
        WebViewActivity2 shown = Robolectric.buildActivity(WebViewActivity2.class, page).setup().get();
        // Robolectric's WebView shadow records loadUrl calls instead of loading, so the last URL
        // can be compared.
        assertEquals(IPAPI.PRIVACYINFO, shadowOf(shown.<android.webkit.WebView>findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("隐私政策", shown.<TextView>findViewById(R.id.title).getText().toString());

        // NoUnderlineSpan is expected to colour the text with linkColor while turning the
        // underline off.
        TextPaint paint = new TextPaint();
        paint.linkColor = Color.BLUE;
        new NoUnderlineSpan().updateDrawState(paint);
        assertEquals(Color.BLUE, paint.getColor());
        assertFalse(paint.isUnderlineText());
    }

    @Test
    public void lastGuidePageOpensTheShop() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to the third page without animation; idling the looper then runs the posted
        // page-change work that shows the start button.
        pager.setCurrentItem(2, false);
        shadowOf(guide.getMainLooper()).idle();
        Button start = guide.findViewById(R.id.btn_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        // The start button is expected to set "isFirstUse" to true so later launches open the
        // shop.
        start.performClick();
        assertTrue(SpUtils.getBoolean(app, "isFirstUse", false));
        View last = null;
        // Keeps the last pager child that has a click listener; that view is then clicked and
        // expected to open the shop.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        last.performClick();
        // The application's shadow reads the app-wide queue of started intents, so the start is
        // caught whichever context made it.
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
