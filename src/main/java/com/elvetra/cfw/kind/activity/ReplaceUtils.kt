package com.elvetra.cfw.kind.activity

class ReplaceUtils {
    companion object {

        /**
         * Escapes the characters that WebView.loadData reads as URL syntax, so an HTML page
         * passed as a string shows in full: "%" first, then "#", "\" and "?".
         */
        fun getReplace(html: String): String {
            return html.replace("%", "%25")
                .replace("#", "%23")
                .replace("\\", "%5C")
                .replace("?", "%3F")
        }
    }
}
