// Stand-in for kongzue DialogV3's DialogSettings (not served here): the global settings the app sets, as plain
// fields. The dialogs here read cancelable, cancelableTipDialog and contentTextInfo; the look-related ones
// (style, theme, blur) are kept but the dialogs always use the platform look.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_IOS
    }

    public enum THEME {
        LIGHT
    }

    public static boolean isUseBlur = false;
    public static boolean modalDialog = false;
    public static STYLE style = STYLE.STYLE_IOS;
    public static THEME theme = THEME.LIGHT;
    public static THEME tipTheme = THEME.LIGHT;
    /** Whether a touch outside or Back closes a dialog. */
    public static boolean cancelable = true;
    /** Whether a touch outside or Back closes a WaitDialog. */
    public static boolean cancelableTipDialog = false;
    public static boolean DEBUGMODE = false;
    public static int blurAlpha = 210;
    public static boolean autoShowInputKeyboard = false;
    /** Text style of a MessageDialog's message; null keeps the platform style. */
    public static TextInfo contentTextInfo;
}
