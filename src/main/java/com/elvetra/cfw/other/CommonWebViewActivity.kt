/*
 * Full-screen web page with two modes, picked by which extra the intent holds. With a URL, the
 * page loads from the network and its own title fills the bar. Without one, an HTML string is
 * loaded directly under the fixed title 详情, and an optional phone row calls the dialer with the
 * number. The two companion starters each fill only the extras their mode reads. The WebView is
 * set up in initData and handed to WebViewSettingUtils for teardown in onDestroy.
 */
package com.elvetra.cfw.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import com.elvetra.cfw.utils.SystemActivityUtils
import com.elvetra.cfw.utils.WebViewSettingUtils

/**
 * Shows a web page by URL, or an HTML content string with a phone number under it that opens the
 * dialer when tapped.
 */
class CommonWebViewActivity : CommonBaseActivity(), View.OnClickListener {
    private lateinit var webView: WebView
    private lateinit var textWebViewTitle: TextView
    private lateinit var textWebViewPhone: TextView

    companion object {
        /**
         * The presence of the URL extra chooses the mode in initData; CONTENT and PHONE are read
         * only when URL is absent.
         */
        private const val URL = "URL"
        private const val CONTENT = "CONTENT"
        private const val PHONE = "PHONE"

        /**
         * Only URL is put, so this code never makes the phone row visible.
         */
        fun startCommonWebViewActivity(context: Context, url: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra(URL, url)
            ActivityUtils.startActivity(intent)
        }

        /**
         * content is an HTML fragment; an empty phone shows no phone row.
         */
        fun startCommonWebViewContentActivity(context: Context, content: String, phone: String) {
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra(CONTENT, content)
            intent.putExtra(PHONE, phone)
            ActivityUtils.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        webView = findViewById(R.id.webView)
        textWebViewTitle = findViewById(R.id.textWebViewTitle)
        textWebViewPhone = findViewById(R.id.textWebViewPhone)
        // The phone row gets its listener in both modes; onClick dials whatever PHONE holds, which
        // is empty in URL mode.
        setViewsOnClickListener(this, findViewById(R.id.imageWebViewBack), textWebViewPhone)
    }

    override fun initData(savedInstanceState: Bundle?) {
        WebViewSettingUtils.initWebView(webView)
        val url = intent.getStringExtra(URL)
        // Only a missing URL extra selects content mode; an empty URL string still goes down the
        // URL branch.
        if (url != null) {
            // The bar shows the title of the page once it has loaded.
            webView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    textWebViewTitle.text = title
                }
            }
            webView.loadUrl(url)
        } else {
            textWebViewTitle.text = "详情"
            // A null base URL with the HTML passed as is; a missing CONTENT extra becomes an empty
            // page.
            webView.loadDataWithBaseURL(null, intent.getStringExtra(CONTENT) ?: "", "text/html", "utf-8", null)
            val phone = intent.getStringExtra(PHONE) ?: ""
            // Example: PHONE absent or "" leaves the row's visibility untouched; "12345" shows
            // 联系电话：12345 and makes the row visible.
            if (phone.isNotEmpty()) {
                textWebViewPhone.text = "联系电话：$phone"
                textWebViewPhone.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageWebViewBack -> ActivityUtils.finishActivity(this)
            // The number comes from the extra, not from the label, so the 联系电话： prefix is never
            // dialled.
            R.id.textWebViewPhone -> SystemActivityUtils.startDialActivityWithPhoneNumber(
                intent.getStringExtra(PHONE) ?: ""
            )
        }
    }

    override fun onDestroy() {
        // The container is found by id and passed with the WebView so the helper can tear down
        // both before the activity finishes destroying.
        WebViewSettingUtils.destoryWebView(webView, findViewById<ViewGroup>(R.id.linearWebViewContainer))
        super.onDestroy()
    }
}
