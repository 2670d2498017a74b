// Stand-in for the AutoLinkTextView library (not served here): setAutoLinkText shows the text with every match of
// the custom regex (MODE_CUSTOM) as a link in the custom mode colour, without underline; tapping one hands the
// mode and the whole matched text to the listener.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {

    private final List<AutoLinkMode> autoLinkModes = new ArrayList<>();
    private String customRegex;
    private Integer customModeColor;
    private AutoLinkOnClickListener autoLinkOnClickListener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        this.autoLinkModes.addAll(Arrays.asList(autoLinkModes));
    }

    public void setCustomRegex(String customRegex) {
        this.customRegex = customRegex;
    }

    public void setCustomModeColor(int customModeColor) {
        this.customModeColor = customModeColor;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener autoLinkOnClickListener) {
        this.autoLinkOnClickListener = autoLinkOnClickListener;
    }

    /**
     * Only matches of the custom regex are linked here, while the library also links hashtags,
     * mentions, URLs, phone numbers and emails in its other modes.
     */
    public void setAutoLinkText(String text) {
        SpannableString spannable = new SpannableString(text);
        if (autoLinkModes.contains(AutoLinkMode.MODE_CUSTOM) && customRegex != null) {
            int color = customModeColor != null ? customModeColor : getLinkTextColors().getDefaultColor();
            Matcher matcher = Pattern.compile(customRegex).matcher(text);
            while (matcher.find()) {
                String matchedText = matcher.group();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (autoLinkOnClickListener != null) {
                            autoLinkOnClickListener.onAutoLinkTextClick(AutoLinkMode.MODE_CUSTOM, matchedText);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The platform LinkMovementMethod gives a pressed link no highlight here, unlike the
        // library, which tints a link while it is touched with its selected-state colour.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }
}
