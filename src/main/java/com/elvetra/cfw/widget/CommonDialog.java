package com.elvetra.cfw.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog; RobotCallBackBoolean hands it to its caller along with the YES or NO answer.
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }
}
