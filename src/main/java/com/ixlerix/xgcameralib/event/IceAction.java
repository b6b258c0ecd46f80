package com.ixlerix.xgcameralib.event;

//ICE传输类型
public class IceAction {
	//连接服务器
	public final static int CONNECT_TO_SERVER = 0;
}
