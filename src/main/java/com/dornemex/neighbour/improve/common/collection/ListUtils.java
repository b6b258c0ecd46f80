/*
 * Treats a null list as empty, so getSize returns 0 for null instead of throwing.
 */
package com.dornemex.neighbour.improve.common.collection;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getSize(List<?> list) {
        return isEmpty(list) ? 0 : list.size();
    }
}
