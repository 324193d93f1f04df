/*
 * Shows a web page inside this fragment and swaps the host activity's toolbar between its normal
 * state and a logo state. onCreateView sets up the web view and sends any link whose URL contains
 * "youtube" to an external viewer. prepareToolbarIn and prepareToolbarOut work as a pair. In saves
 * the navigation icon and sets fragmentIsPresented, and Out restores the icon only when that flag
 * is set. In also installs a back-key handler that Out replaces, and both need the fragment
 * attached with its view created, since they use activity and view with !!.
 */
package com.brirario.my20.features.life

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.brirario.my20.R
import com.brirario.my20.features.base.BaseFragment

class LifeFragment : BaseFragment() {

  /**
   * True between prepareToolbarIn and prepareToolbarOut, so a second Out call does nothing.
   */
  private var fragmentIsPresented = false
  /**
   * Navigation icon saved by prepareToolbarIn; it stays null until In runs once.
   */
  private var toolbarMenu: Drawable? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    val layout = inflater.inflate(R.layout.fragment_life, container, false)

    layout.findViewById<WebView>(R.id.webView).settings.loadsImagesAutomatically = true
    layout.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
    layout.findViewById<WebView>(R.id.webView)
      .setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)

    layout.findViewById<WebView>(R.id.webView).webViewClient = WebViewClient()

    // YouTube links are handed to an external app instead of the web view
    layout.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
      override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
      ): Boolean {
        val url = request?.url
        // When request is null, url.toString() yields "null", which fails the check and falls
        // through to the default handling.
        if (url.toString().contains("youtube")) {
          startActivity(Intent("android.intent.action.VIEW", url))
          return true
        }
        return super.shouldOverrideUrlLoading(view, request)
      }
    }
    layout.findViewById<WebView>(R.id.webView).settings.allowContentAccess = true
    layout.findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
    layout.findViewById<WebView>(R.id.webView).settings.allowFileAccess = true
    layout.findViewById<WebView>(R.id.webView).loadUrl("https://tower.example/life")

    return layout
  }

  private fun addListenerToWebView(webView: WebView) {
    // Only ACTION_DOWN is handled, so each press of Back goes back one page.
    webView.setOnKeyListener { v, keyCode, event ->
      if (event.action == KeyEvent.ACTION_DOWN) {
        val webView = v as WebView
        when (keyCode) {
          KeyEvent.KEYCODE_BACK -> if (webView.canGoBack()) {

            webView.goBack()
            return@setOnKeyListener true
          }
        }
      }
      // Returning false lets Back reach the host once the web view has no history left.
      false
    }
  }

  private fun removeListenerToWebView(webView: WebView) {
    // Replaces the back handler with one that returns false for every key, so the host handles all
    // keys again.
    webView.setOnKeyListener { v, keyCode, event ->
      false
    }
  }


  /**
   * hides the toolbar title as well as navigation icon (hamburger icon) and shows the life logo
   */
  fun prepareToolbarIn() {
    val toolbar = activity!!.findViewById<Toolbar>(com.pridatra.R.id.toolbar)
    toolbar.findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
    toolbar.findViewById<ImageView>(R.id.lifeLogo).visibility = View.VISIBLE
    toolbarMenu = toolbar.navigationIcon
    toolbar.navigationIcon = null
    fragmentIsPresented = true

    val webView = view!!.findViewById<WebView>(R.id.webView)
    addListenerToWebView(webView)
  }

  /**
   * restores the toolbar title as well as navigation icon (hamburger icon) and hides the life logo
   */
  fun prepareToolbarOut() {
    // Keeps Out from restoring an icon that In never saved.
    if (!fragmentIsPresented) return

    val toolbar = activity!!.findViewById<Toolbar>(com.pridatra.R.id.toolbar)
    toolbar.findViewById<TextView>(R.id.toolbar_title).visibility = View.VISIBLE
    toolbar.findViewById<ImageView>(R.id.lifeLogo).visibility = View.GONE
    toolbar.navigationIcon = toolbarMenu

    fragmentIsPresented = false


    val webView = view!!.findViewById<WebView>(R.id.webView)
    removeListenerToWebView(webView)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
  }

  companion object {
    @JvmStatic
    fun newInstance() =
      LifeFragment()
  }
}
