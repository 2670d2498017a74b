// Stand-in for AutoLinkTextView's AutoLinkOnClickListener (not served here): told the mode and the matched text
// of a tapped link.
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {

    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
