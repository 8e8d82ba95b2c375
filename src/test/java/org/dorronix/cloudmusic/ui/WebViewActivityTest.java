package org.dorronix.cloudmusic.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.dorronix.cloudmusic.AppTest;
import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.util.UrlRouter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTest {
    private static final String PAGE = "http://127.0.0.1:18080/files/promo.html";

    /**
     * Reads the text of the title bar, which the route's title or the page's own title fills.
     */
    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void browserRouteShowsPageTitleProgressAndGoesBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Uri.encode keeps the page url's ':', '/' and '?' from splitting the route's query, so
        // url and title arrive as two separate parameters.
        UrlRouter.route(host, "dorronix://music/browser?url=" + Uri.encode(PAGE) + "&title=Promo");
        Intent started = shadowOf(host).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();

        WebView web = (WebView) activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressbar);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals("Promo", title(activity));

        // onPageStarted makes the progress bar visible, onProgressChanged sets its value, and
        // onPageFinished hides it as INVISIBLE rather than GONE.
        shadow.getWebViewClient().onPageStarted(web, PAGE, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, progress.getProgress());
        // The route's title stays over the page's own.
        shadow.getWebChromeClient().onReceivedTitle(web, "Page title");
        assertEquals("Promo", title(activity));
        shadow.getWebViewClient().onPageFinished(web, PAGE);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // Back goes back in the page history, and leaves once there is none.
        shadow.pushEntryToHistory(PAGE);
        shadow.pushEntryToHistory(PAGE + "#more");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dorronixLinkOpensBrowserWithThePagesTitle() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dorronix://music/browser?url=" + Uri.encode(PAGE)));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // The link resolves by its scheme, host and path to WebViewActivity, with no explicit
        // component in the Intent.
        assertEquals(WebViewActivity.class.getName(), target.activityInfo.name);
        // Other apps and web pages can't start it.
        assertFalse(target.activityInfo.exported);

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // With no title parameter in the link, the page's own title fills the title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "What's new");
        assertEquals("What's new", title(activity));

        // Without a url there is nothing to show.
        Intent empty = new Intent(Intent.ACTION_VIEW, Uri.parse("dorronix://music/browser?title=x"));
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, empty).setup().get().isFinishing());
    }
}
