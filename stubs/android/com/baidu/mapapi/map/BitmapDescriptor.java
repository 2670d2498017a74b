// Stand-in for the Baidu map SDK's BitmapDescriptor (not served here): names the drawable a marker
// uses.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
