package com.elvetra.cfw.utils

import android.location.Geocoder
import com.blankj.utilcode.util.Utils
import java.io.IOException
import java.util.Locale

class LocationUtils {
    companion object {

        /**
         * The locality (city) at these coordinates, or "" when the geocoder finds none or
         * cannot be reached.
         */
        fun getLocality(latitude: Double, longitude: Double): String {
            return try {
                val addresses = Geocoder(Utils.getApp(), Locale.getDefault())
                    .getFromLocation(latitude, longitude, 1)
                if (addresses.isNullOrEmpty()) "" else addresses[0].locality ?: ""
            } catch (e: IOException) {
                ""
            }
        }
    }
}
