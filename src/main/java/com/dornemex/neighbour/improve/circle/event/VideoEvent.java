/*
 * Carries a mode, a local cover image path and a video path or URL; mode, videoUrl and type are
 * public and can be written directly.
 */
package com.dornemex.neighbour.improve.circle.event;

public class VideoEvent {
    public int mode;
    // 图片的本地路径
    private String imagePath;
    // 视频的本地路径或者是网络路径
    public String videoUrl;
    /**
     * Neither constructor sets this, so it stays 0 unless a caller assigns it.
     */
    public int type;

    public VideoEvent() {
    }

    public VideoEvent(int mode, String imagePath, String videoUrl) {
        this.mode = mode;
        this.imagePath = imagePath;
        this.videoUrl = videoUrl;
    }

    public int getMode() {
        return mode;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImagePath() {
        return imagePath;
    }
}
