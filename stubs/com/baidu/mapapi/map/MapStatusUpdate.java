// Stand-in for the Baidu map SDK: a status change to apply with BaiduMap.animateMapStatus.
package com.baidu.mapapi.map;

/** Wraps the target MapStatus. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
