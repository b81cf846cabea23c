package com.ai.aif.csf.common.container;

import java.util.HashMap;
import java.util.Map;

/**
 * A map that loads a missing key once through its loader and keeps the value.
 */
public class LazyLoadCacheMap<K, V> {

    private final Map<K, V> cache = new HashMap<K, V>();

    private final IValueLoader<K, V> loader;

    public LazyLoadCacheMap(IValueLoader<K, V> loader) {
        this.loader = loader;
    }

    /**
     * Synchronized, so each key is loaded once. A slow loader blocks the lookup of every other key
     * meanwhile.
     */
    public synchronized V get(K k) {
        // This checks containsKey rather than null, so a null value is cached as well. A loader
        // that throws stores nothing and runs again on the next call.
        if (!cache.containsKey(k)) {
            cache.put(k, loader.loadByKey(k));
        }
        return cache.get(k);
    }

    public interface IValueLoader<K, V> {
        V loadByKey(K k);
    }
}
