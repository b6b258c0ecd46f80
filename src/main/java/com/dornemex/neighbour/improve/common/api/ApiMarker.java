package com.dornemex.neighbour.improve.common.api;

/**
 * 空的标记接口
 */
public interface ApiMarker {
}
