// Stand-in for BaseRecyclerViewAdapterHelper v2 (not served here): the item type that picks a row layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
