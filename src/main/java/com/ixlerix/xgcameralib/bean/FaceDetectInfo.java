package com.ixlerix.xgcameralib.bean;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.List;

public class FaceDetectInfo {
    public List<Object> list = new LinkedList<>();
    public Bitmap bmp=null;
    public Point faceCenter=null;
    public int faceID=0xFFFFFF;
    public int node;//轮廓结点个数 required
    public int shark;//眼睛睁闭 required 1为睁 0为闭 -1表示未确定
    public int mouth;//嘴大小 required
    public byte[] facePonit=new byte[28];//轮廓两个坐标点列表 频率低 required
}
