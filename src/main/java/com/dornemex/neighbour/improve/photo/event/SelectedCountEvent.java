package com.dornemex.neighbour.improve.photo.event;

/**
 * Posted by the picture grid whenever its selection changes, carrying the new number of selected
 * pictures.
 */
public class SelectedCountEvent {
	private int count;

	public SelectedCountEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
