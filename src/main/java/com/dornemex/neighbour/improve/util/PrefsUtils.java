package com.dornemex.neighbour.improve.util;

/**
 * The name some screens use for {@link PreferenceHelper}: the same preferences file and the same
 * static accessors, nothing added.
 */
public class PrefsUtils extends PreferenceHelper {
}
