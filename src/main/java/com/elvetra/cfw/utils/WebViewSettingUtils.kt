package com.elvetra.cfw.utils

import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewSettingUtils {
    companion object {

        /**
         * JavaScript and DOM storage on, pages fitted to the screen width, and links opened
         * inside this WebView rather than in a browser.
         */
        fun initWebView(webView: WebView) {
            val webSettings: WebSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.defaultTextEncodingName = "utf-8"
            webView.webViewClient = WebViewClient()
        }

        /**
         * Takes the WebView out of its container before destroying it, so no view still holds
         * it. Call it once, from onDestroy.
         */
        fun destoryWebView(webView: WebView, viewGroup: ViewGroup) {
            viewGroup.removeView(webView)
            webView.stopLoading()
            webView.settings.javaScriptEnabled = false
            webView.clearHistory()
            webView.removeAllViews()
            webView.destroy()
        }
    }
}
