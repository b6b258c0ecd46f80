/*
 * Declares a generic key-value cache contract with size and capacity queries, plus a factory that
 * builds caches by CacheType.
 */
package com.xh.lib.cache;

import java.util.Set;

public interface Cache<K, V> {
    int size();

    int getMaxSize();

    V get(K k);

    V put(K k, V v);

    V remove(K k);

    boolean containsKey(K k);

    Set<K> keySet();

    void clear();

    interface Factory {
        Cache build(CacheType cacheType);
    }
}
