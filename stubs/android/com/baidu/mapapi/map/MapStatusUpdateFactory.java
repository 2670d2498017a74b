// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (not served here): wraps a MapStatus.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
        return new MapStatusUpdate(mapStatus);
    }
}
