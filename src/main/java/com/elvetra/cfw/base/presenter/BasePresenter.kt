/*
 * Root presenter contract. Every presenter here extends it to gain attachView and detachView.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.base.view.BaseView

interface BasePresenter {
    fun attachView(baseView: BaseView)

    fun detachView()
}
