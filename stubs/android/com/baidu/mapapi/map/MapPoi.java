// Stand-in for the Baidu map SDK's MapPoi (not served here): a tapped point of interest; this map
// has none, so the app only sees the type.
package com.baidu.mapapi.map;

public class MapPoi {
}
