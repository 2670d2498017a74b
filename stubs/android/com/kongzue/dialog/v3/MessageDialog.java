// Stand-in for kongzue DialogV3's MessageDialog (not served here): an AlertDialog with the given title, message,
// OK and cancel buttons. A button's listener gets this dialog and the button; unless it returns true the dialog
// then closes. Listeners may be set after show(). DialogSettings.cancelable and contentTextInfo apply.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

public class MessageDialog extends BaseDialog {

    private final AppCompatActivity context;
    private CharSequence title;
    private CharSequence message;
    private CharSequence okButton;
    private CharSequence cancelButton;
    private OnDialogButtonClickListener onOkButtonClickListener;
    private OnDialogButtonClickListener onCancelButtonClickListener;
    private AlertDialog alertDialog;

    private MessageDialog(AppCompatActivity context) {
        this.context = context;
    }

    public static MessageDialog build(AppCompatActivity context) {
        return new MessageDialog(context);
    }

    public static MessageDialog show(AppCompatActivity context, CharSequence title, CharSequence message,
                                     CharSequence okButton, CharSequence cancelButton) {
        MessageDialog messageDialog = build(context).setTitle(title).setMessage(message).setOkButton(okButton)
                .setCancelButton(cancelButton);
        messageDialog.show();
        return messageDialog;
    }

    public MessageDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(CharSequence okButton) {
        this.okButton = okButton;
        return this;
    }

    public MessageDialog setCancelButton(CharSequence cancelButton) {
        this.cancelButton = cancelButton;
        return this;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener onOkButtonClickListener) {
        this.onOkButtonClickListener = onOkButtonClickListener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener onCancelButtonClickListener) {
        this.onCancelButtonClickListener = onCancelButtonClickListener;
        return this;
    }

    public void show() {
        // This is always a platform AlertDialog, whereas DialogV3 draws its own layout for the
        // DialogSettings style and theme, so the look and button layout differ from the library's.
        alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButton, null)
                .setNegativeButton(cancelButton, null)
                .setCancelable(DialogSettings.cancelable)
                .create();
        alertDialog.show();
        // Replaces the buttons' own handling, which would always close the dialog.
        Button ok = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setOnClickListener(v -> onButtonClick(onOkButtonClickListener, v));
        Button cancel = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setOnClickListener(v -> onButtonClick(onCancelButtonClickListener, v));
        TextInfo contentTextInfo = DialogSettings.contentTextInfo;
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        if (contentTextInfo != null && messageView != null) {
            if (contentTextInfo.getGravity() != -1) {
                messageView.setGravity(contentTextInfo.getGravity());
            }
            if (contentTextInfo.getFontSize() != -1) {
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextInfo.getFontSize());
            }
            if (contentTextInfo.getFontColor() != null) {
                messageView.setTextColor(contentTextInfo.getFontColor());
            }
        }
    }

    private void onButtonClick(OnDialogButtonClickListener listener, View v) {
        if (listener != null && listener.onClick(this, v)) {
            return;
        }
        doDismiss();
    }

    public boolean isShow() {
        return alertDialog != null && alertDialog.isShowing();
    }

    @Override
    public void doDismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
