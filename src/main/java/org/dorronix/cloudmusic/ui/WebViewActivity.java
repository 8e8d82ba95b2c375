/*
 * Shows a web page in an InternalWebView with a title bar and a loading progress bar. The url and
 * an optional title come either from a deep link's query parameters or from extras set by start.
 * With no url, the activity finishes at once without building its views. Page callbacks drive the
 * progress bar, hold back network images until the page finishes, and fill in the title from the
 * page when none was given. Lifecycle events, activity results and back presses are forwarded to
 * the web view.
 */
package org.dorronix.cloudmusic.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.dorronix.cloudmusic.R;
import org.dorronix.cloudmusic.ui.base.BaseActivity;
import org.dorronix.cloudmusic.view.InternalWebView;
import org.dorronix.cloudmusic.view.TitleView;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private TitleView titleView;
    private InternalWebView webView;
    private ProgressBar progressBar;

    private String url;
    private String title;

    /**
     * The title extra is added only when non-empty, so without it the page's own title is shown
     * later.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        // Links with the app's own scheme carry url and title as query parameters
        if ("dorronix".equals(scheme)) {
            Uri uri = intent.getData();
            if (uri != null) {
                url = uri.getQueryParameter("url");
                title = uri.getQueryParameter("title");
            }
        } else {
            // For plain intents both values can be null; a null or empty url ends the activity in
            // onCreate.
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }
    }

    private void setupWebView() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
        webView.setOnLoadListener(new InternalWebView.WebViewListener() {
            @Override
            public void onProgress(int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onPageStarted(String url) {
                // Network images stay blocked while a page loads and are unblocked again in
                // onPageFinished.
                webView.getSettings().setBlockNetworkImage(true);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(String url) {
                webView.getSettings().setBlockNetworkImage(false);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTitleReceived(String title) {

                // A title passed in by the caller takes precedence, and the page title is shown
                // only without one. A null page title clears the title view to empty text.
                if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                    if (title != null) {
                        titleView.setTitle(title);
                    } else {
                        titleView.setTitle("");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null checks here and in the lifecycle methods below cover the case where onCreate
        // finished early and never looked up the views.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            // Back steps through the web view's history or finishes the activity; while webView is
            // null, back does nothing.
            webView.goBackOrFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        parseIntent();

        logger.info("url=" + url);

        if (TextUtils.isEmpty(url)) {
            // setContentView is skipped on this path, so titleView, webView and progressBar all
            // stay null.
            finish();
        } else {
            setContentView(R.layout.activity_webview);
            titleView = (TitleView) findViewById(R.id.title_view);
            webView = (InternalWebView) findViewById(R.id.webview);
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            titleView.setOnIconClickListener(this);
            setupWebView();

            webView.requestFocus();
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }


}
