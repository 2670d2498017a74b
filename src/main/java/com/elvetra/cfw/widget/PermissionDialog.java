/*
 * Two-button permission prompt on BaseDialog, using the dialog_permission layout. initView wires
 * the confirm and cancel views so that each tap first dismisses the dialog and then reports the
 * choice to the listener. The listener must be set through setOnClickButtonListener before either
 * button is tapped.
 */
package com.elvetra.cfw.widget;

import android.view.View;

import com.elvetra.cfw.R;

public class PermissionDialog extends BaseDialog{
    public static PermissionDialog newInstance() {
        return new PermissionDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission;
    }

    private onClickButtonListener onClickButtonListener;

    public void setOnClickButtonListener(PermissionDialog.onClickButtonListener onClickButtonListener) {
        this.onClickButtonListener = onClickButtonListener;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.tvConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClickButtonListener.onClickConfirm();
            }
        });
        rootView.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onClickButtonListener.onClickCancel();
            }
        });
    }

    /**
     * Each tap produces exactly one of these two calls, and by then the dialog has already been
     * asked to dismiss.
     */
    public interface onClickButtonListener{
        void onClickConfirm();
        void onClickCancel();       //取消
    }
}
