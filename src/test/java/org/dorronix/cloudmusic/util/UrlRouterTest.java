package org.dorronix.cloudmusic.util;

import android.app.Activity;
import android.content.Intent;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.ui.WebViewActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UrlRouterTest extends AppTest {

    @Test
    public void routesBrowserStoreAndOtherLinks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The browser route opens only web pages in the in-app browser.
        UrlRouter.route(activity, "dorronix://music/browser?url=https%3A%2F%2Fexample.org%2Fa&title=A");
        // The url query value arrives percent-decoded in the url extra.
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.org/a", browser.getStringExtra("url"));
        // The file: and javascript: targets must start nothing. A start would stay queued, so the
        // single null check after both calls covers both.
        UrlRouter.route(activity, "dorronix://music/browser?url=file%3A%2F%2F%2Fdata%2Fx.html");
        UrlRouter.route(activity, "dorronix://music/browser?url=javascript%3Aalert(1)");
        assertNull(shadow.getNextStartedActivity());

        // The store route opens the package's market page.
        UrlRouter.route(activity, "dorronix://music/store?package=org.example.app");
        assertEquals("market://details?id=org.example.app", shadow.getNextStartedActivity().getDataString());

        // Any other link goes to whatever views it.
        UrlRouter.route(activity, "https://example.org/b");
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/b", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        // With no component the intent is implicit, so any app that handles the link may take it,
        // and the browsable category limits that to apps that accept links from a browser.
        assertNull(view.getComponent());

        // Empty and null input return without throwing and start nothing.
        UrlRouter.route(activity, "");
        UrlRouter.route(activity, null);
        assertNull(shadow.getNextStartedActivity());
    }
}
