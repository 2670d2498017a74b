/*
 * Lets the user pick a point on a Baidu map and returns it to the caller. initData sets up the map
 * with traffic and the my-location layer on, then starts a LocationClient that asks for addresses.
 * Each location fix moves the my-location marker and animates the camera onto it. A tap on the map
 * returns the tapped LatLng as the activity result. Map view lifecycle calls are forwarded from
 * the activity callbacks.
 */
package com.elvetra.cfw.home_page.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.blankj.utilcode.util.LogUtils
import com.elvetra.cfw.R
import com.elvetra.cfw.base.ui.activity.CommonBaseActivity
import kotlinx.android.synthetic.main.activity_bai_du_map.*

class BaiDuMapActivity : CommonBaseActivity(), BaiduMap.OnMapClickListener {

    // Assigned only in initBaiDuMap, which runs from initData, and onDestroy reads it, so initData
    // must have run before destruction.
    private lateinit var locationClient: LocationClient
    private val locationListener = LocationListener()

    override fun getLayoutId(): Int = R.layout.activity_bai_du_map

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        initBaiDuMap()
    }

    private fun initBaiDuMap() {
        val baiDuMap = baiDuMapView.map
        baiDuMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        baiDuMap.isTrafficEnabled = true
        // The my-location layer has to be enabled for the data set in LocationListener to be
        // drawn.
        baiDuMap.isMyLocationEnabled = true
        baiDuMap.setOnMapClickListener(this)

        locationClient = LocationClient(applicationContext)
        locationClient.registerLocationListener(locationListener)
        val clientOption = LocationClientOption()
        // Requesting the address is what fills addrStr, which the listener logs.
        clientOption.isNeedAddress = true
        locationClient.locOption = clientOption
        locationClient.start()

    }

    override fun onResume() {
        super.onResume()
        baiDuMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        baiDuMapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered and stopped before the map view is destroyed, so a late location fix does
        // not reach a destroyed map and the location service ends with the picker.
        locationClient.unRegisterLocationListener(locationListener)
        locationClient.stop()
        baiDuMapView.onDestroy()
    }

    private inner class LocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            location?.apply {
                val locationBuilder = MyLocationData.Builder()
                // Accuracy is fixed at 10 rather than taken from the location fix.
                locationBuilder.accuracy(10F)
                locationBuilder.latitude(latitude)
                locationBuilder.longitude(longitude)
                val myLocationData = locationBuilder.build()
                baiDuMapView.map.setMyLocationData(myLocationData)
                val latLng = LatLng(latitude, longitude)
                val statusBuilder = MapStatus.Builder()
                // Every fix re-centers the camera at zoom 18, so a user's pan or zoom is undone
                // when a new fix arrives.
                statusBuilder.target(latLng).zoom(18F)
                baiDuMapView.map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(statusBuilder.build()))
                LogUtils.eTag("地址", addrStr)
            }
        }
    }

    // A tap returns the tapped point under LOCATION_INFO, the constant callers read it with, and
    // then closes the picker.
    override fun onMapClick(latLng: LatLng?) {
        val intent = Intent()
        intent.putExtra(LOCATION_INFO, latLng)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // POI taps are ignored and return no result.
    override fun onMapPoiClick(mapPoi: MapPoi?) {
    }

    companion object {
        const val LOCATION_INFO = "LOCATION_INFO"
    }

}
