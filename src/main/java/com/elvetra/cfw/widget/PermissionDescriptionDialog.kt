/*
 * Shows des in a BaseDialog inflated from dialog_permission_1 and reports the user's choice to
 * result as an Int. initView runs from onCreateView, so the text and both click listeners are set
 * each time the view is created.
 */
package com.elvetra.cfw.widget

import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.elvetra.cfw.R

class PermissionDescriptionDialog(var des: String, var result: (Int) -> Unit) : BaseDialog() {
    override fun initView() {
        rootView.findViewById<AppCompatTextView>(R.id.tv_content).text = des
        // Confirm reports 0 and cancel reports 1. The dialog is dismissed before the callback
        // runs.
        rootView.findViewById<MaterialButton>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            result(0)
        }
        rootView.findViewById<MaterialTextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            result(1)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_permission_1
    }
}
