package com.dornemex.neighbour.utils;

/**
 * The size-limited image decoder of {@link BitmapSampler} under the name the gallery and profile
 * screens use.
 */
public class BitmapUtil2 extends BitmapSampler {
}
