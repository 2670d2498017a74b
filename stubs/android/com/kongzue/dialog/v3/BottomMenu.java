// Stand-in for kongzue DialogV3's BottomMenu (not served here): an AlertDialog at the bottom of the screen that
// lists the given texts under a cancel button; choosing one closes it and hands the text and its index to the
// listener. DialogSettings.cancelable applies.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

import java.util.List;

public class BottomMenu extends BaseDialog {

    private static final String CANCEL_BUTTON = "取消";

    private final AlertDialog alertDialog;

    private BottomMenu(AppCompatActivity context, String[] menuTexts, OnMenuItemClickListener onMenuItemClickListener) {
        alertDialog = new AlertDialog.Builder(context)
                .setItems(menuTexts, (dialog, which) -> {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onClick(menuTexts[which], which);
                    }
                })
                .setNegativeButton(CANCEL_BUTTON, null)
                .setCancelable(DialogSettings.cancelable)
                .create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public static BottomMenu show(AppCompatActivity context, String[] menuTexts,
                                  OnMenuItemClickListener onMenuItemClickListener) {
        BottomMenu bottomMenu = new BottomMenu(context, menuTexts, onMenuItemClickListener);
        bottomMenu.alertDialog.show();
        return bottomMenu;
    }

    public static BottomMenu show(AppCompatActivity context, List<String> menuTexts,
                                  OnMenuItemClickListener onMenuItemClickListener) {
        return show(context, menuTexts.toArray(new String[0]), onMenuItemClickListener);
    }

    @Override
    public void doDismiss() {
        alertDialog.dismiss();
    }
}
