/*
 * Builds three small activities straight from intents under Robolectric and drives them by calling
 * their callbacks directly. TopBannerActivity shows the message from its extra, records in
 * PrefsHelper that it was shown, and finishes on an outside touch. AuthDialogActivity ignores back
 * and finishes from its confirm button. WebPageActivity, opened by openWebPage on an .invalid
 * address so nothing loads, is tested through the WebViewClient, DownloadListener and
 * WebChromeClient its WebView holds.
 */
package com.jalbeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.cache.util.PrefsHelper;

import com.lorvavik.AuthDialogActivity;
import com.selnobex.WebPageActivity;
import com.yx.wdxxjy.vivo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The top banner, the auth notice and the web page. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Test
    public void theTopBannerShowsItsMessageMarksItselfShownAndClosesOnATouchOutside() {
        // The prefs singleton is reset and re-initialised so the shown flag read below was written
        // by this banner.
        PrefsHelper.prefs = null;
        PrefsHelper.init(RuntimeEnvironment.getApplication());
        // the message's extra is named by a hidden string: ""
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopBannerActivity.class).putExtra("", "Server maintenance at 3:00");
        TopBannerActivity banner = Robolectric.buildActivity(TopBannerActivity.class, intent).setup().get();

        assertEquals("Server maintenance at 3:00", ((TextView) banner.findViewById(R.id.fbe)).getText().toString());
        // The default passed is false, so the check passes only if the banner stored true during
        // setup.
        assertTrue(PrefsHelper.getBoolean("", "", false));

        long now = SystemClock.uptimeMillis();
        // The event's down time and event time are both now. It is an ACTION_OUTSIDE at (0, 0)
        // with no meta state.
        banner.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(banner.isFinishing());
    }

    @Test
    public void theAuthNoticeClosesOnlyByItsButton() {
        AuthDialogActivity notice = Robolectric.buildActivity(AuthDialogActivity.class).setup().get();

        // Back leaves the notice open, and only the confirm button finishes it.
        notice.onBackPressed();
        assertFalse(notice.isFinishing());

        View confirm = notice.findViewById(R.id.vivo_auth_confirm);
        confirm.performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void aWebPageShowsItsErrorOnlyWhenThePageItselfFails() {
        WebPageActivity page = openWebPage();
        WebView webView = page.findViewById(R.id.r);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // An error on a subresource leaves pageState at 0, and only a main-frame error moves it to
        // 1. The error argument is null in both calls.
        client.onReceivedError(webView, request(false), null);
        assertEquals(0, page.pageState);
        client.onReceivedError(webView, request(true), null);
        assertEquals(1, page.pageState);
    }

    @Test
    public void aDownloadDialogLeftWithTheBackKeyComesBackForTheNextDownload() {
        WebPageActivity page = openWebPage();
        DownloadListener downloads = shadowOf((WebView) page.findViewById(R.id.r)).getDownloadListener();

        // The arguments are url, user agent, content disposition, mime type and content length 0.
        downloads.onDownloadStart("https://example.invalid/a.apk", "", "", "", 0);
        Dialog first = ShadowDialog.getLatestDialog();
        first.cancel();
        // Draining the looper lets the cancel handling run before the second download arrives. The
        // second download must then show a new dialog instance, not the cancelled one.
        shadowOf(Looper.getMainLooper()).idle();
        downloads.onDownloadStart("https://example.invalid/b.apk", "", "", "", 0);

        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickerThatReturnsNoFileAnswersThePageWithNoFiles() {
        WebPageActivity page = openWebPage();
        WebView webView = page.findViewById(R.id.r);
        final List<Uri[]> answers = new ArrayList<>();

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
        // An OK result whose intent carries no data must answer the chooser's callback once, with
        // null.
        page.onActivityResult(0x9001, Activity.RESULT_OK, new Intent());

        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    private static WebPageActivity openWebPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class).putExtra("", "https://example.invalid/");
        return Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
    }

    /**
     * Only isForMainFrame varies. The other methods give fixed values for a GET of an image.
     */
    private static WebResourceRequest request(final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.invalid/a.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
