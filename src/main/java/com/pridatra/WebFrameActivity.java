/*
 * Shows a web page whose URL comes from the launching intent's "url" extra, in a WebView under a
 * toolbar with a back arrow. Every resource request the page makes passes through a WebViewClient.
 * It checks the request's host against a comma-separated wildcard list read from the
 * "filters.allowedWebContentDomains" attribute, and a request whose host fails the check gets an
 * empty response. The toolbar home button and the back key both empty the container and destroy
 * the WebView before the activity closes.
 */
package com.pridatra;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.pridatra.internal.JDrive;
import com.pridatra.internal.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public class WebFrameActivity extends AppCompatActivity {

    private WebView webView;
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_frame);

        // A blank title leaves the toolbar showing only the back arrow.
        setTitle("");

        Toolbar toolbar = (Toolbar) findViewById(R.id.web_frame_toolbar);

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        webView = (WebView)findViewById(R.id.web_frame_web_view);
        container = (ViewGroup)findViewById(R.id.container);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every navigation itself, so filtering
                // happens only per request in shouldInterceptRequest.
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String in_url)
            {
                // The list is read again on every request, so a change to the attribute applies to
                // later requests from the same page.
                String allowed = JDrive.instance().stringAttr("filters.allowedWebContentDomains");

                try
                {
                    URL url = new URL(in_url);
                    String host = url.getHost();

                    if (isUrlAllowed(host, allowed))
                    {
                        // An allowed host falls through to the default handling, which loads the
                        // resource normally.
                        return super.shouldInterceptRequest(view, in_url);
                    }
                }
                catch (MalformedURLException e)
                {
                    Log.warn("WebFrameActivity.onCreate", String.format("Failed check domain of request (%s) to load into WebView, discarding request. Error message: %s", in_url, e.getMessage()));
                }

                // Blocked and unparsable requests both get an empty response, so the page receives
                // no content from them.
                return new WebResourceResponse("", "", null);
            }
        });

        String url = getIntent().getStringExtra("url");

        webView.loadUrl(url);

    }

    /**
     * Turns each comma-separated entry into an anchored regex in which "." is literal and "*"
     * matches any run of characters, and returns true on the first entry that matches the whole
     * host. For "*.a.test, b.test" the first entry becomes ^.*\.a\.test$, so "x.a.test" passes,
     * while "a.test" matches neither entry and yields false. A null list, or an exception while
     * matching, also yields false.
     */
    protected static boolean isUrlAllowed(String host, String pattern)
    {
        if (pattern != null)
        {
            try
            {
                String[] patterns = pattern.split(",");

                for (String aPattern : patterns)
                {
                    // Trimming lets entries be written with spaces after the commas.
                    aPattern = String.format("^%s$", aPattern.trim().replace(".", "\\.").replace("*", ".*"));

                    if (Pattern.matches(aPattern, host))
                    {
                        return true;
                    }
                }
            }
            catch (Exception ex)
            {
                Log.warn("WebFrameActivity.isUrlAllowed", String.format("Failed check request host (%s) to load into WebView, discarding request. Allowed list: %s. Error message: %s", host, pattern, ex.getMessage()));
            }
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
        {
            // The WebView is detached from its parent before destroy() is called, and
            // onBackPressed runs the same sequence.
            container.removeAllViews();
            webView.destroy();

            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The null checks let this run even when the views were never assigned.
        if (container != null)
        {
            container.removeAllViews();
        }

        if (webView != null)
        {
            webView.destroy();
        }

        super.onBackPressed();
    }

}
