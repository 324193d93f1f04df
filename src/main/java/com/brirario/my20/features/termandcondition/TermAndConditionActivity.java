/*
 * Shows the terms and conditions in a WebView, loading the Spanish page when the device language
 * is Spanish. It returns RESULT_OK on accept and RESULT_CANCELED on decline or any other exit.
 * setupWebView wires the print client and the HtmlViewer JavaScript interface, and the page body
 * comes back through onHtmlBody to be stored on the print client. The menu then emails that stored
 * body or prints the page, and the print client calls back showErrorMessage if no page has loaded
 * yet.
 */
package com.brirario.my20.features.termandcondition;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirario.my20.R;
import com.brirario.my20.app.TermAndConditionAdapter;
import com.brirario.my20.features.base.ButterActivity;

import java.util.Locale;

public class TermAndConditionActivity extends ButterActivity implements PrintWebViewClient
    .PrintWebViewListener,
    WebViewHtmlAdapter.WebViewHtmlListener {
  /**
   * Must match the object name used by the script in PrintWebViewClient, or the body is never
   * delivered.
   */
  public static final String WEB_VIEW_ADAPTER_NAME = "HtmlViewer";
  private static final String TERM_CONDITION_SUFFIX = "T&C";
  @BindView(R.id.web_view)
  WebView webView;
  private PrintWebViewClient printClient;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_term_and_condition);
    setupContent();
    setupWebView();
    // Compares the default locale's language code case-insensitively.
    if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
      webView.loadUrl("https://www.terms.example/terms_app_spanish");
    } else {
      webView.loadUrl("https://www.terms.example/terms_app");
    }
  }

  private void setupContent() {
    setupToolbar();
    setToolbarTitle("");
    // A canceled result is set up front, so leaving by back or any path other than accept reports
    // canceled.
    setResult(RESULT_CANCELED);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void setupWebView() {
    PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
    // The client and interface are set up before onCreate loads the URL, so the first page's
    // finish is observed and its script can reach the interface.
    printClient = new PrintWebViewClient(printManager, TERM_CONDITION_SUFFIX, this);
    WebViewHtmlAdapter adapter = new WebViewHtmlAdapter(this);
    webView.setWebChromeClient(new WebChromeClient());
    webView.addJavascriptInterface(adapter, WEB_VIEW_ADAPTER_NAME);
    webView.setWebViewClient(printClient);
    // JavaScript must be on for the body-extraction script in onPageFinished to run.
    webView.getSettings().setJavaScriptEnabled(true);
  }

  @OnClick(R.id.decline_button)
  public void onDeclineClick() {
    goBackWith(RESULT_CANCELED);
  }

  @OnClick(R.id.accept_button)
  public void onAcceptClick() {
    goBackWith(RESULT_OK);
  }

  private void goBackWith(int resultCode) {
    setResult(resultCode);
    finish();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_tearm_condition, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case R.id.action_email:
        // Sends the last captured body, which is still the empty initial value if no page has
        // reported one yet.
        TermAndConditionAdapter.mailTo(this, printClient.getHtmlBody());
        return true;
      case R.id.action_print:
        printClient.print();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void showErrorMessage() {
    Toast.makeText(TermAndConditionActivity.this, R.string.loading_page_wait_msg,
        Toast.LENGTH_LONG).show();
  }

  @Override
  public void onHtmlBody(String htmlBody) {
    printClient.setHtmlBody(htmlBody);
  }
}
