/*
 * Shows the device's current city and street-level address using the Baidu location SDK. initData
 * builds one location client whose listener writes each fix into two text views. The relocate
 * image and text restart that same client, and onDestroy unregisters and stops it. Both lateinit
 * fields are set only in locateCurrentLocation, so onClick and onDestroy depend on initData having
 * run first.
 */
package com.elvetra.cfw.home_page.activity

import android.os.Bundle
import android.view.View
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.LogUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import kotlinx.android.synthetic.main.activity_detail_address.*

class DetailAddressActivity : CommonBaseActivity(), View.OnClickListener {

    private lateinit var locationClient: LocationClient
    private lateinit var locationListener: BDAbstractLocationListener

    override fun initView(savedInstanceState: Bundle?) {
        setViewsOnClickListener(this, imageRelocation, textRelocation)
    }

    override fun initData(savedInstanceState: Bundle?) {
        locateCurrentLocation()
    }

    // Builds the client on the application context and registers the listener before start(), so
    // the first fix already has a receiver; setIsNeedAddress(true) asks for the address fields
    // that the listener reads.
    private fun locateCurrentLocation(){
        locationClient = LocationClient(applicationContext)
        locationListener = object : BDAbstractLocationListener(){
            override fun onReceiveLocation(location: BDLocation?) {
                // A null location skips the update, so the text views keep their previous values.
                location?.let {
                    textCurrentCity.text = it.city
                    // The four parts are joined with no separators; a null part appears as the
                    // text "null" because of how Kotlin string templates work.
                    textCurrentAddress.text = "${it.district}${it.town}${it.street}${it.streetNumber}"
                    LogUtils.d("district",it.district)
                    LogUtils.d("street",it.street)
                    LogUtils.d("town",it.town)
                    LogUtils.d("streetNumber",it.streetNumber)
                }
            }
        }
        locationClient.registerLocationListener(locationListener)
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        option.setOpenGps(true)
        option.setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false)
        locationClient.setLocOption(option)
        locationClient.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops later fixes from writing to this activity's views; stopping ends the
        // location service and GPS with the screen.
        locationClient.unRegisterLocationListener(locationListener)
        locationClient.stop()
    }

    override fun onClick(view: View?) {
        when(view?.id){
            // Both relocate views call start() again on the existing client, so no second client
            // or listener is created.
            R.id.imageRelocation,R.id.textRelocation -> locationClient.start()
        }
    }

    override fun getLayoutId(): Int =  R.layout.activity_detail_address
}
