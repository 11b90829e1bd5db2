/*
 * Keeps an in-memory LRU map from string key to Bulletin, built on Android's LruCache. Because
 * sizeOf returns 1, maxSize is an entry count. With 500, inserting a 501st distinct key evicts the
 * least recently used entry. It stores references, not copies.
 */
package com.quadavio.webviewPlugin.akWeb.reddot;

import android.util.LruCache;

import com.quadavio.webviewPlugin.akWeb.model.Bulletin;
import com.quadavio.webviewPlugin.utils.log.ULog;

import java.util.Set;

public class BulletinMemoryLruCache {
    public static final String TAG = "BulletinMemoryLruCache";
    
    // 内存缓存：Key=Bulletin的唯一标识（如getKey()），Value=Bulletin
    private final LruCache<String, Bulletin> mMemoryCache;

    public BulletinMemoryLruCache(int maxSize) {
        mMemoryCache = new LruCache<String, Bulletin>(maxSize) {
            @Override
            protected int sizeOf(String key, Bulletin value) {
                // 每个bulletin按1个单位计
                return 1;
            }
        };
    }

    public void put(String key, Bulletin bulletin) {
        // bulletin must be non-null, because its toString runs for the log line.
        ULog.d(TAG, "put():add bulletin to memoryLruCach, key:" + key + "," + bulletin.toString());
        mMemoryCache.put(key, bulletin);
    }

    public Bulletin get(String key) {
        return mMemoryCache.get(key);
    }

    public void remove(String key){
        mMemoryCache.remove(key);
    }

    public Set<String> keySet() {
        // snapshot() returns a copy, so later puts and evictions do not change the returned set.
        return mMemoryCache.snapshot().keySet();
    }
}
