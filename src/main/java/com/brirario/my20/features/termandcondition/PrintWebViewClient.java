/*
 * Watches a WebView's page loads and prints the loaded page through the system PrintManager. When
 * a page finishes loading, it marks the presenter as loaded, keeps the WebView, and runs a script
 * that hands the body markup to the JavaScript interface named HtmlViewer. The result of that
 * script comes back through setHtmlBody. print() asks the presenter, which calls printContent once
 * a page has finished and otherwise routes to the listener's error message.
 */
package com.brirario.my20.features.termandcondition;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brirario.my20.R;

public class PrintWebViewClient extends WebViewClient implements PrintWebViewContract.View {

  /**
   * Starts as an empty string, so getHtmlBody does not return null before the first capture.
   */
  private String htmlBody = "";
  private String documentSuffix;
  private PrintManager printManager;
  private PrintWebViewListener printListener;
  private PrintWebViewContract.Presenter presenter;
  private WebView webView;

  PrintWebViewClient(PrintManager printManager, String suffix, PrintWebViewListener listener) {
    this.printManager = printManager;
    this.printListener = listener;
    this.documentSuffix = suffix;
    this.presenter = new PrintWebViewPresenter(this);
  }

  @Override
  public void onPageFinished(WebView view, final String url) {
    super.onPageFinished(view, url);
    this.webView = view;
    presenter.onPageFinished();
    // The body's innerHTML is wrapped in head tags and passed to window.HtmlViewer.showHTML, which
    // exists only if the WebView registered an interface under that name.
    String script = "javascript:window.HtmlViewer.showHTML('<head>'+document"
        + ".getElementsByTagName('body')[0].innerHTML+'</head>');";
    view.loadUrl(script);
  }

  /**
   * Do print action
   */
  public void print() {
    presenter.doPrinting();
  }

  @Override
  public void showErrorMessage() {
    printListener.showErrorMessage();
  }

  @Override
  public void printContent() {
    // webView is set in onPageFinished, and the presenter's loaded check keeps this method from
    // running before then.
    String jobName = webView.getContext().getResources().getString(R.string.app_name);
    // Get a print adapter instance
    PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
    // Create a print job with name and adapter instance
    printManager
        .print(getPrintJobName(jobName), printAdapter, new PrintAttributes.Builder().build());
    Toast.makeText(webView.getContext(), R.string.printing_msg, Toast.LENGTH_SHORT).show();
  }

  @NonNull
  private String getPrintJobName(String jobName) {
    // Joins the app name and the suffix with a space; with the terms screen's suffix the job is
    // named the app name followed by "T&C".
    return jobName + " " + documentSuffix;
  }

  String getHtmlBody() {
    return htmlBody;
  }

  void setHtmlBody(String htmlBody) {
    this.htmlBody = htmlBody;
  }

  interface PrintWebViewListener {
    void showErrorMessage();
  }
}
