// Stand-in for AutoLinkTextView's AutoLinkMode (not served here): the kind of link; only the custom-regex mode is
// used.
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_CUSTOM
}
