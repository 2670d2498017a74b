// Stand-in for kongzue DialogV3's TextInfo (not served here): gravity, size (sp) and colour for a dialog text.
package com.kongzue.dialog.util;

public class TextInfo {

    private int gravity = -1;
    private int fontSize = -1;
    private Integer fontColor;

    public TextInfo setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /** -1 while unset. */
    public int getGravity() {
        return gravity;
    }

    /** In sp; -1 while unset. */
    public int getFontSize() {
        return fontSize;
    }

    /** null while unset. */
    public Integer getFontColor() {
        return fontColor;
    }
}
