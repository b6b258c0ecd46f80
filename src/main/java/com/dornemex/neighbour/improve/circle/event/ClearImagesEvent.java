package com.dornemex.neighbour.improve.circle.event;

/**
 * <p>
 * 清理选中的图片
 */

public class ClearImagesEvent {

}
