// Stand-in for the Baidu map SDK: makes MapStatusUpdate objects.
package com.baidu.mapapi.map;

/** Factory for MapStatusUpdate. */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
