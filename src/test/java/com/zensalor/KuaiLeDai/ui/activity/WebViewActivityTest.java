/*
 * Checks which url each web-page activity loads and, for WebViewActivity, which title it shows.
 * flagged builds the intent with a "flag" extra. The banner page gets its url through newIntent,
 * and the pay page through a "url" extra. Expected urls are built from the test server's base url.
 */
package com.zensalor.KuaiLeDai.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zensalor.KuaiLeDai.AppTestBase;
import com.zensalor.KuaiLeDai.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The web pages: WebViewActivity by flag, BannerWebViewActivity and WebPayActivity by url. */
public class WebViewActivityTest extends AppTestBase {

    private static String loaded(Activity page) {
        // Reads the last url the WebView was told to load, as recorded by Robolectric, so only the
        // url string is compared.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.page_name)).getText().toString();
    }

    private WebViewActivity flagged(String flag) {
        return start(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("flag", flag));
    }

    @Test
    public void flagChoosesPageAndTitle() {
        // The flag "feilvcheck" must pick the rate page, and "userlicenseagreement" the licence
        // page, each with its own title.
        WebViewActivity rate = flagged("feilvcheck");
        assertEquals("费率查询", title(rate));
        assertEquals(server.url() + "h5/rate.html", loaded(rate));
        WebViewActivity licence = flagged("userlicenseagreement");
        assertEquals("用户协议", title(licence));
        assertEquals(server.url() + "h5/user-license-agreement.html", loaded(licence));
    }

    @Test
    public void bannerAndPayPagesLoadTheirUrl() {
        String banner = server.url() + "h5/banner1.html";
        // Equality shows the url given to newIntent reaches loadUrl unchanged; the pay page is
        // checked the same way.
        assertEquals(banner, loaded(start(BannerWebViewActivity.class, BannerWebViewActivity.newIntent(app, banner))));
        String pay = server.url() + "pay/1";
        assertEquals(pay, loaded(start(WebPayActivity.class, new Intent(app, WebPayActivity.class).putExtra("url", pay))));
    }
}
