/*
 * Carries a mode and a list of image paths; the mode is fixed by the constructor, while the list
 * can later be replaced through its setter.
 */
package com.dornemex.neighbour.improve.circle.event;

import java.util.ArrayList;

/**
 * <p>
 * 图片选择完成事件
 */

public class ImageListEvent {
    private int mode;
    private ArrayList<String> imageList;

    public ImageListEvent(int mode, ArrayList<String> list) {
        this.mode = mode;
        this.imageList = list;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public int getMode() {
        return mode;
    }
}
