/*
 * Presenter contract for the enterprise service screen, with one call that loads listing service
 * data.
 */
package com.elvetra.cfw.base.presenter

import com.elvetra.cfw.home_page.activity.EnterpriseServiceActivity

interface EnterpriseServicePresenter : BasePresenter {
    fun getListingServiceData(enterpriseServiceActivity: EnterpriseServiceActivity)
}
