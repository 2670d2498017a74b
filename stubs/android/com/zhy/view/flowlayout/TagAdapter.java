// Stand-in for zhy FlowLayout (not served here): supplies the tag views of a TagFlowLayout from a list and hears
// when a tag becomes selected or unselected.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /** The view of one tag; TagFlowLayout adds it, so it is returned unattached. */
    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called with the tag's own view when it becomes selected. */
    public void onSelected(int position, View view) {
    }

    /** Called with the tag's own view when it stops being selected. */
    public void unSelected(int position, View view) {
    }
}
