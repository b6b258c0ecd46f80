package com.dornemex.neighbour.custom_view.media.image.picker.album.local.grid;

import com.dornemex.neighbour.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of local pictures found by the album scan, with the pictures it holds.
 */
public class ImageFolder {

    public List<ImageItem> images = new ArrayList<>();
}
