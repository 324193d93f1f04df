/*
 * Exposes showHTML to page JavaScript and forwards each HTML string it receives to a listener,
 * which for the terms activity stores the body on the print client.
 */
package com.brirario.my20.features.termandcondition;

import android.webkit.JavascriptInterface;

public class WebViewHtmlAdapter {
  private final WebViewHtmlListener listener;

  WebViewHtmlAdapter(WebViewHtmlListener listener) {
    this.listener = listener;
  }

  /**
   * Only methods with this annotation can be called from page JavaScript on newer Android
   * versions.
   */
  @JavascriptInterface
  public void showHTML(String html) {
    listener.onHtmlBody(html);
  }

  interface WebViewHtmlListener {
    void onHtmlBody(String htmlBody);
  }
}
