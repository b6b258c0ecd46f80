package com.dornemex.neighbour.model;

import java.io.Serializable;

/**
 * One picture of the album picker and gallery: a local file (imagePath) or, when imgUrl is not
 * empty, a remote picture. Passed between screens as a Serializable extra.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imagePath;

	public String imgUrl = "";

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * A picture is the same picture when its local path is, so a selection passed in from another
	 * screen still matches the album's own items.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ImageItem) || imagePath == null) {
			return false;
		}
		return imagePath.equals(((ImageItem) o).imagePath);
	}

	@Override
	public int hashCode() {
		return imagePath == null ? 0 : imagePath.hashCode();
	}
}
