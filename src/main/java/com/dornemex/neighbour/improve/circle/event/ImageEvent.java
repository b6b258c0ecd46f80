/*
 * Carries a mode and a local image path; the no-argument constructor leaves the mode at 0 and the
 * path null.
 */
package com.dornemex.neighbour.improve.circle.event;

public class ImageEvent {
    private int mode;
    // 图片的本地路径
    private String imagePath;

    public ImageEvent() {
    }

    public ImageEvent(int mode, String imagePath) {
        this.mode = mode;
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getMode() {
        return mode;
    }
}
