// Stand-in for kongzue DialogV3's OnDialogButtonClickListener (not served here): called with the dialog and the
// pressed button; returning true keeps the dialog open, false lets it close.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {

    boolean onClick(BaseDialog baseDialog, View v);
}
