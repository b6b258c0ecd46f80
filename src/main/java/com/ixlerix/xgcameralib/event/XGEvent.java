/*
 * A message object that carries an int event type with an untyped payload, along with the event
 * type codes. Status codes run from 100 to 106, event types from 0 to 12, and two more codes sit
 * at 200 and 300, so no two groups overlap. Both fields can be changed after construction, so one
 * instance can be reused for another event.
 */
package com.ixlerix.xgcameralib.event;

public class XGEvent {
	public final static int EVENT_TYPE_STA_IDLE = 100;
	public final static int EVENT_TYPE_STA_AUTODETECT = 101;
	public final static int EVENT_TYPE_STA_REGISTERING = 102;
	public final static int EVENT_TYPE_STA_REGISTER_DONE = 103;
	public final static int EVENT_TYPE_STA_REGISTER_FAIL = 104;
	public final static int EVENT_TYPE_STA_REGISTER_START = 105;
	public final static int EVENT_TYPE_STA_REGISTER_STOP = 106;
    /** 注册图像 */
    public final static int EVENT_TYPE_REGISTERPIC = 0;
    /** 注册图像解除结束 */
    public final static int EVENT_TYPE_RELEASEEND = 1;
    /** 注册图像和解除图像结束 */
    public final static int EVENT_TYPE_ENDRELEASE = 2;
    /** 自动注册 */
    public final static int EVENT_TYPE_AUTORESIGER = 3;
    /** 视频检测 */
    public final static int EVENT_TYPE_VIDEODETECT = 4;
    /** 视频检测选择结果 */
    public final static int EVENT_TYPE_SELECT = 5;
    /** 删除 */
    public final static int EVENT_TYPE_DELETE = 6;
    /** 时钟事件 */
    public final static int EVENT_TYPE_CLOCK = 7;
    /** 认证用户信息 */
    public final static int EVENT_TYPE_CERTINFO = 8;
    /** 视频 认证 */
    public final static int EVENT_TYPE_VIDEOCERT = 9;
    /** 相似图像 认证 */
    public final static int EVENT_TYPE_SIMILAR = 10;
    /** 连接服务器 */
    public final static int EVENT_TYPE_CONNECTSER = 11;
    /** 断开服务器 */
    public final static int EVENT_TYPE_DISCONNECTSER = 12;

    /**
     * Two counts of 8, apart from the event codes.
     */
    public final static int REGISTER_COUNT = 8;
    public final static int DETECT_COUNT = 8;
    
    public final static int EVENT_TYPE_DETECTFACE = 200;
    public final static int EVENT_TYPE_HANDLE_PIC = 300;

    //定义消息对象
    private int eventType;
    /**
     * The payload is a bare Object, so a receiver has to cast it to whatever type the sender
     * stored.
     */
    private Object data;
    
    
    public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
     * 构造
     * @param eventType
     * @param data
     */
    public XGEvent(int eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

   
    
}
