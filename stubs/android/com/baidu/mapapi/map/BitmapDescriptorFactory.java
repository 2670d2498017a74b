// Stand-in for the Baidu map SDK's BitmapDescriptorFactory (not served here): a descriptor for a
// drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
