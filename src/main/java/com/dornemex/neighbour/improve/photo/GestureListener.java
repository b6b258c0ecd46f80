/*
 * Callbacks for fling, pinch-scale and drag gestures, carrying start point and velocities, scale
 * factor and focus point, and drag offsets.
 */
package com.dornemex.neighbour.improve.photo;

public interface GestureListener {
	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);

	void onDrag(float dx, float dy);
}
