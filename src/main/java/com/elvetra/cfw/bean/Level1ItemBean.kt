/*
 * A named first-level row in an expandable multi-type list whose children are Level2ItemBean rows.
 */
package com.elvetra.cfw.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class Level1ItemBean(var name:String):AbstractExpandableItem<Level2ItemBean>(),MultiItemEntity {
    override fun getItemType(): Int= 0
    override fun getLevel(): Int = 1
}
