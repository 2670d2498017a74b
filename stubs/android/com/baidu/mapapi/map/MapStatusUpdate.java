// Stand-in for the Baidu map SDK's MapStatusUpdate (not served here): carries the MapStatus that
// BaiduMap.animateMapStatus applies.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    private final MapStatus mapStatus;

    MapStatusUpdate(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
    }

    MapStatus getMapStatus() {
        return mapStatus;
    }
}
