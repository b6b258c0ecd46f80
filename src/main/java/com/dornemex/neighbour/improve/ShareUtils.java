package com.dornemex.neighbour.improve;

/**
 * Shared helpers under the name the media picker imports. It adds nothing: the nested PathUtils
 * is {@link com.dornemex.neighbour.improve.util.PathUtils}.
 */
public class ShareUtils {

    public static class PathUtils extends com.dornemex.neighbour.improve.util.PathUtils {
    }
}
