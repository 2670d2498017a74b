// Stand-in for BaseRecyclerViewAdapterHelper v2 (not served here): a row that can show its sub rows beneath it.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
