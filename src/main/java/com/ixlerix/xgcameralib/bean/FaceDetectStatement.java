/*
 * Holds tracking state kept per face: the last face ID, time and presence flag for attendance, and
 * registration data such as the last capture time, a photo counter and the user being registered.
 * The four STAGE_ constants name the values of stage, which starts at STAGE_ATTENDENCE.
 */
package com.ixlerix.xgcameralib.bean;

import java.util.Date;

public class FaceDetectStatement {
    public static final int REGISTER_FACE_THRESHHOLD = 5;
    public static final int STAGE_ATTENDENCE = 1;
    public static final int STAGE_REGISTER = 2;
    public static final int STAGE_REGISTER_SUCCESS = 3;
    public static final int STAGE_SETTING = 4;

    public int attendenceFaceID = -1;// 保存上一次脸ID
    public long attendenceTimestamp = 0;  // 保存上次脸时间戳
    public boolean attendenceClearFlag = true;  // 标识上次是否有人脸  false: 有脸 true: 无脸

    // 注册时专用数据
    public long registerTimeStamp = new Date().getTime();  // 上次保存图像的时间戳
    public boolean inRegisterCapture = false;  //  false 时该id不参与注册拍照, true 时参与注册照片
    public int registerFaceCount = 0;
    public String userName=null;
    public String userID=null;

    public int stage=STAGE_ATTENDENCE;

    /**
     * Replaces the field's initial 0 with the creation time, so a new instance never starts with a
     * zero attendance timestamp.
     */
    public FaceDetectStatement() {
        attendenceTimestamp = System.currentTimeMillis();
    }

}
