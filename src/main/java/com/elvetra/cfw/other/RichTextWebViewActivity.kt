/*
 * Shows a page under a title given by the caller, in one of two modes chosen by a boolean extra.
 * The single starter packs title, content and the flag into the intent. initData then treats
 * content either as a URL to load or as an HTML string to render directly. Unlike
 * CommonWebViewActivity, there is no phone row, and the title never changes after it is set.
 */
package com.elvetra.cfw.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.utils.WebViewSettingUtils

/**
 * Shows a titled page: rich text (an HTML string from the server) or, with isUrl, the page at a
 * URL.
 */
class RichTextWebViewActivity : CommonBaseActivity(), View.OnClickListener {
    private lateinit var webView: WebView

    companion object {
        private const val TITLE = "TITLE"
        private const val CONTENT = "CONTENT"
        /**
         * IS_URL tells initData whether CONTENT is a URL or HTML.
         */
        private const val IS_URL = "IS_URL"

        /**
         * isUrl defaults to false, so a call with only title and content renders content as HTML.
         */
        fun startRichTextWebViewActivity(
            context: Context,
            title: String,
            content: String,
            isUrl: Boolean = false
        ) {
            val intent = Intent(context, RichTextWebViewActivity::class.java)
            intent.putExtra(TITLE, title)
            intent.putExtra(CONTENT, content)
            intent.putExtra(IS_URL, isUrl)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        webView = findViewById(R.id.webView)
        setViewsOnClickListener(this, findViewById(R.id.imageWebViewBack))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing TITLE extra sets the text to null, which shows as empty.
        findViewById<TextView>(R.id.textWebViewTitle).text = intent.getStringExtra(TITLE)
        WebViewSettingUtils.initWebView(webView)
        // A missing CONTENT extra becomes "" and is passed on in either mode.
        val content = intent.getStringExtra(CONTENT) ?: ""
        if (intent.getBooleanExtra(IS_URL, false)) {
            webView.loadUrl(content)
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageWebViewBack -> ActivityUtils.finishActivity(this)
        }
    }

    override fun onDestroy() {
        // Passes the container found by id along with the WebView, as CommonWebViewActivity does.
        WebViewSettingUtils.destoryWebView(webView, findViewById<ViewGroup>(R.id.linearWebViewContainer))
        super.onDestroy()
    }
}
