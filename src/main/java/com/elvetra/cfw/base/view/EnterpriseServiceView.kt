/*
 * A single callback delivering a possibly null single-page introduction bean for the listing
 * service.
 */
package com.elvetra.cfw.base.view

import com.elvetra.cfw.bean.SinglePageIntroduceBean

interface EnterpriseServiceView :BaseView{

    fun listingServiceDataGetSuccess(singlePageIntroduceBean: SinglePageIntroduceBean?)

}
