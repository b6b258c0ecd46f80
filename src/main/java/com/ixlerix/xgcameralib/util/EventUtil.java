/*
 * Integer IDs from 0 to 5 that name face-detection and user-registration events. Code that
 * dispatches on them relies on each value being distinct.
 */
package com.ixlerix.xgcameralib.util;

public class EventUtil {

    /**
     * 表示各个事件的事件id
     */
    public static final int UPDATE_FACE_RECT=0;//更新人脸框

    public static final int FACE_DETECTED=1;//检测到人脸

    public static final int FACE_NOT_DETECTED=2;//未检测到人脸

    public static final int USER_DELETED=3;//用户信息删除

    public static final int USER_REGISTRATION_COMPLETED=4;//用户注册完成

    public static final int USER_REGISTRATION=5;//用户注册中

}
