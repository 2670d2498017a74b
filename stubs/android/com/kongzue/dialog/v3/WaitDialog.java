// Stand-in for kongzue DialogV3's WaitDialog (not served here): a small dialog with a spinner and the given
// message. Only one is open at a time; WaitDialog.dismiss() closes it. DialogSettings.cancelableTipDialog applies.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class WaitDialog extends BaseDialog {

    private static WaitDialog current;

    private final AppCompatActivity context;
    private final Dialog dialog;

    private WaitDialog(AppCompatActivity context, CharSequence message) {
        this.context = context;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, 0);
        content.addView(messageView);
        // This is a plain platform Dialog with the system spinner, whereas the library draws its
        // own tip layout that follows DialogSettings tipTheme and blur.
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setCancelable(DialogSettings.cancelableTipDialog);
    }

    public static WaitDialog show(AppCompatActivity context, CharSequence message) {
        dismiss();
        current = new WaitDialog(context, message);
        current.dialog.show();
        return current;
    }

    public static void dismiss() {
        if (current != null) {
            current.doDismiss();
        }
    }

    @Override
    public void doDismiss() {
        // A destroyed activity has already taken the dialog's window away.
        if (!context.isDestroyed()) {
            dialog.dismiss();
        }
        if (current == this) {
            current = null;
        }
    }
}
