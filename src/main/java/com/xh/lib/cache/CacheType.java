package com.xh.lib.cache;

/**
 * The kind of cache a Cache.Factory is asked to build.
 */
public enum CacheType {
}
