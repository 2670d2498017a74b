/*
 * Presenter contract for message lists, returning one page per call for a given category string.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.base.ui.fragment.CommonBaseFragment

interface MessagePresenter : BasePresenter {
    /**通过类型获取信息列表
     * */
    fun getMessageList(commonBaseFragment: CommonBaseFragment, messageCate: String, currentPage: Int)
}
