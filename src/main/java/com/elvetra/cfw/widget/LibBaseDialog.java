/*
 * Base dialog fragment that adds and removes itself while tolerating state loss, and manages one
 * loading dialog at a time. Subclasses build that dialog in getLoadingDialog. showLoadingView
 * creates it on first use and reuses it after that. hiddenLoadingView dismisses it and drops the
 * reference, so the next show builds a new one.
 */
package com.elvetra.cfw.widget;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class LibBaseDialog extends DialogFragment implements IView {
    public Dialog loadingDialog;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds nothing if the fragment is already added or visible, so calling show twice does not
        // attach it twice.
        if (!isVisible() && !isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Uses the state-loss-tolerant dismissal to match show, so it also works after the host
        // has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * 加载提示
     */
    @Override
    public void showLoadingView() {
        // Created once, then reused until hiddenLoadingView clears it. While detached with none
        // created yet, nothing is shown.
        if (loadingDialog == null && !isDetached()) {
            loadingDialog = getLoadingDialog();
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭提示
     */
    @Override
    public void hiddenLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public abstract Dialog getLoadingDialog();
}
