// Stand-in for the Baidu map SDK: base type of overlay descriptions passed to BaiduMap.addOverlay.
package com.baidu.mapapi.map;

/** Describes an overlay. */
public abstract class OverlayOptions {
}
