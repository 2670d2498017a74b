package com.elvetra.cfw.utils

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.IntentUtils

class SystemActivityUtils {
    companion object {

        /**
         * Opens the url in the system browser (or whatever app handles it).
         */
        fun startSystemBrowserActivity(url: String) {
            ActivityUtils.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        /**
         * Opens the dialer with the number filled in; the user still places the call.
         */
        fun startDialActivityWithPhoneNumber(phoneNumber: String) {
            ActivityUtils.startActivity(IntentUtils.getDialIntent(phoneNumber))
        }
    }
}
