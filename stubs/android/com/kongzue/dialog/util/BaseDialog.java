// Stand-in for kongzue DialogV3's BaseDialog (not served here): the type the button listeners receive, which
// closes its dialog with doDismiss().
package com.kongzue.dialog.util;

public abstract class BaseDialog {

    public abstract void doDismiss();
}
