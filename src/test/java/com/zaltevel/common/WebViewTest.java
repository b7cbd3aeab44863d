/*
 * Starts the web view activity on a URL and checks that the page loads, that links stay in the
 * same view, and that the back, forward, refresh and close buttons act on the WebView and the
 * activity.
 */
package com.zaltevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zaltevel.common.activity.HTWebViewActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void pageLoadsAndItsButtonsWork() throws Exception {
        // The activity is started here by hand, with the page in its url extra.
        Host host = Host.create();
        Activity activity = host.start(new Intent(RuntimeEnvironment.getApplication(), HTWebViewActivity.class)
                .putExtra("url", "http://game.example/guide.html"));
        WebView webView = (WebView) host.find("webView");
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://game.example/guide.html", shadow.getLastLoadedUrl());

        // a link opens in the same view
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://game.example/page2.html"));
        assertEquals("http://game.example/page2.html", shadow.getLastLoadedUrl());

        // the shadow keeps no history of its own: it is given the two pages a WebView would have
        shadow.pushEntryToHistory("http://game.example/guide.html");
        shadow.pushEntryToHistory("http://game.example/page2.html");
        host.tap("btn_webview_back");
        // Back from page2 gives guide, forward returns to page2, and refresh counts one reload.
        assertEquals("http://game.example/guide.html", webView.getOriginalUrl());
        host.tap("btn_webview_forward");
        assertEquals("http://game.example/page2.html", webView.getOriginalUrl());
        host.tap("btn_webview_refresh");
        assertEquals(1, shadow.getReloadInvocations());
        host.tap("btn_webview_close");
        // Close takes the activity all the way to destroyed.
        assertTrue(activity.isDestroyed());
    }
}
