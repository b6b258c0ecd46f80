package com.dornemex.neighbour.improve.circle.event;

/**
 * <p>
 * 发布成功事件
 */

public class PublishSuccessEvent {
}
