/*
 * Supplies tag views for a flow layout, where each tag inflates the workshop description item and
 * shows one label string.
 */
package com.elvetra.cfw.kind.activity

import android.view.LayoutInflater
import android.view.View
import com.coorchice.library.SuperTextView
import com.elvetra.cfw.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class WorkshopLabelTagAdapter(private val activity:WorkshopDetailActivity, private val labelList:List<String>,workshopLabelList:ArrayList<String>): TagAdapter<String>(workshopLabelList) {

    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        return LayoutInflater.from(activity).inflate(R.layout.layout_item_workshop_desc_flow, parent, false).apply {
            // The tag count comes from workshopLabelList given to TagAdapter, but the text is read
            // from labelList at the same position, not from t.
            findViewById<SuperTextView>(R.id.textItemWorkshopDesc).text = labelList[position]
        }
    }
}
