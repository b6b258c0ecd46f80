package com.dornemex.neighbour.improve.photo.bean;

/**
 * One local picture in the picker grid. thumbnailPath is null when the picture has no
 * thumbnail, and the full image is shown instead.
 */
public class PicItem {
	public String imagePath;
	public String thumbnailPath;
}
