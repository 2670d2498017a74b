/*
 * A named child row of Level1ItemBean, shown with list view type 1.
 */
package com.elvetra.cfw.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class Level2ItemBean(var name:String):MultiItemEntity {
    override fun getItemType(): Int=1
}
