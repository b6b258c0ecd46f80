package com.dornemex.neighbour.improve.common;

/**
 * The app-wide caches and helpers under the name some screens import. It adds nothing: the
 * statics are those of {@link com.dornemex.neighbour.improve.common.collection.Constants}, and
 * the nested names reach the collection helpers themselves.
 */
public class AppStore extends com.dornemex.neighbour.improve.common.collection.Constants {

    public static class Constants extends com.dornemex.neighbour.improve.common.collection.Constants {
    }

    public static class ListUtils extends com.dornemex.neighbour.improve.common.collection.ListUtils {
    }

    public static class DateUtils extends com.dornemex.neighbour.improve.common.collection.DateUtils {
    }
}
