/*
 * Caches bulletin state in two levels keyed by type_cid. A memory LRU of 500 entries sits in front
 * of a 10 MB disk LRU in the app's cache directory. Writes go to both levels. Reads try memory
 * first, then disk, and copy disk hits into memory. init must run before any other call, because
 * both caches stay null until then. It also starts a background copy of every disk entry into
 * memory. The check methods report whether any queried bulletin lacks a flag, and a bulletin
 * absent from the cache counts as lacking it.
 */
package com.quadavio.webviewPlugin.akWeb.reddot;

import android.content.Context;
import android.text.TextUtils;

import com.quadavio.webviewPlugin.akWeb.model.Bulletin;
import com.quadavio.webviewPlugin.utils.ThreadUtils;
import com.quadavio.webviewPlugin.utils.log.ULog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BulletinCacheManager {
    public static final String TAG = "BulletinCacheManager";

    public static final String DISK_CACHE_DIR = "webview_bulletin_cache";

    /**
     * Both cache fields are null until init runs. Calling init again replaces them.
     */
    private BulletinMemoryLruCache mMemoryCache;
    private BulletinDiskLruCache mDiskCache;

    private BulletinCacheManager() {
    }

    /**
     * The JVM initializes the holder class once, on the first call, so every caller gets the same
     * instance.
     */
    public static BulletinCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final BulletinCacheManager INSTANCE = new BulletinCacheManager();
    }

    /**
     * Gives the webview_bulletin_cache subfolder of the app cache directory.
     */
    private File getDiskCacheDir(Context context) {
        String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + DISK_CACHE_DIR);
    }

    /**
     * The memory cache counts entries, so 500 means 500 bulletins. The disk limit is 10 * 1024 *
     * 1024 = 10485760 bytes, with an appVersion of 1. A second call drops every memory entry and
     * then reloads them from disk in the background.
     */
    public void init(Context context){
        // 初始化内存缓存（LRU，最多存500个Bulletin）
        mMemoryCache = new BulletinMemoryLruCache(500);
        // 初始化磁盘缓存
        File cacheDir = getDiskCacheDir(context);
        mDiskCache = new BulletinDiskLruCache(cacheDir, 1, 10 * 1024 * 1024);
        //预加载
        preloadDiskCacheToMemory();
    }

    // 预加载磁盘缓存到内存（优化首次启动 + 减少主线程IO）
    private void preloadDiskCacheToMemory() {
        // 异步线程执行
        ThreadUtils.postOnAsync(new Runnable() {
            @Override
            public void run() {
                // This runs after init returns, so early get calls may miss in memory. They still
                // fall through to disk.
                try {
                    // 从磁盘取出所有缓存文件的key，预加载到内存
                    File[] diskFiles = mDiskCache.getDiskCacheFiles();
                    if (diskFiles == null) {
                        return;
                    }
                    for (File file : diskFiles) {
                        String fileName = file.getName();
                        // Disk file names start with the hashed key followed by a dot. Files that
                        // match no entry give null here and are skipped.
                        String key = mDiskCache.extractKeyFromFileName(fileName);
                        Bulletin bulletin = mDiskCache.getByDiskKey(key);
                        if (bulletin != null) {
                            // The disk key is only a hash and cannot be turned back into the
                            // original key. The memory key is therefore rebuilt with getKey, and
                            // it matches only keys that were stored through getKey.
                            mMemoryCache.put(bulletin.getKey(), bulletin);
                        }
                    }
                } catch (Exception e) {
                    ULog.e(TAG, "preloadDiskCacheToMemory error", e);
                }
            }
        });
    }

    /**
     * An empty key or a null bulletin is ignored. Memory keeps this same object while disk keeps a
     * serialized copy. Changing the object later changes what memory returns, but disk changes
     * only on the next put.
     */
    public void put(String key, Bulletin bulletin) {
        if (TextUtils.isEmpty(key) || bulletin == null) return;
        // 1. 写入内存缓存（快速访问）
        mMemoryCache.put(key, bulletin);
        // 2. 写入磁盘缓存（持久化）
        mDiskCache.put(key, bulletin);
    }

    public void put(Bulletin bulletin){
        if (bulletin == null){
            return;
        }
        put(bulletin.getKey(),bulletin);
    }

    /**
     * Callers such as the check methods and isExists use this read-through path. A disk hit is
     * copied into memory, so the next get is served from memory.
     */
    public Bulletin get(String key) {
        // 1. 先查内存缓存（快）
        Bulletin bulletin = mMemoryCache.get(key);
        if (bulletin == null) {
            // 2. 内存没有，查磁盘缓存
            bulletin = mDiskCache.get(key);
            if (bulletin != null) {
                // 3. 磁盘有，写入内存缓存（下次访问更快）
                mMemoryCache.put(key, bulletin);
            }
        }
        return bulletin;
    }

    /**
     * A disk hit here also loads the entry into memory as a side effect.
     */
    public boolean isExists(String key) {
        return get(key) != null;
    }

    /**
     * Deletes the key from both levels, so a later get cannot bring it back from disk.
     */
    public void remove(String key){
        mMemoryCache.remove(key);
        mDiskCache.remove(key);
    }

    //putList
    public void putList(List<Bulletin> bulletinList){
        if (bulletinList == null || bulletinList.isEmpty()){
            return;
        }
        for (Bulletin bulletin : bulletinList){
            // Each bulletin is stored under its own getKey. A null element throws here, because
            // the loop has no try.
            BulletinCacheManager.getInstance().put(bulletin.getKey(),bulletin);
        }
    }

    /**
     * 根据参数检测内置本地缓存状态，是否存在未打开的红点
     */
    public boolean checkBuiltinUnOpenState(List<Bulletin> queryList){
        // Returns true at the first bulletin that is either absent from the cache or cached with
        // isOpen false. It returns false for a null or empty list, when every entry is cached and
        // opened, or after an exception. For example, with queries a and b where a is cached and
        // opened and b is not cached, the loop skips a and returns true on b.
        boolean result = false;
        ULog.d(TAG,"checkBuiltinUnOpenState()");
        if(queryList == null || queryList.isEmpty()) {
            ULog.d(TAG,"checkBuiltinUnOpenState():queryList == null || queryList.isEmpty()!");
            return result;
        }
        try {
            result = true;
            for(Bulletin bulletin : queryList) {
                final String queryKey = bulletin.getKey();
                if(TextUtils.isEmpty(queryKey)) {
                    continue;
                }
                Bulletin cacheBulletin = get(queryKey);
                if(cacheBulletin == null) {
                    //cidList的某个cid在缓存中不存在
                    result = true;
                    ULog.d(TAG,"checkBuiltinUnOpenState():cid not exist in cache! return ture directly!");
                    return result;
                } else {
                    //缓存中当前的url对应的state为true，表示该红点已被打开过，舍弃，不影响最终结果
                    if(cacheBulletin.isOpen) {
                        continue;
                    }
                    //缓存中当前的url对应的state为false，表示该红点未打开，直接返回true
                    else {
                        result = true;
                        ULog.d(TAG,"checkBuiltinUnOpenState():exist unopened bulletin! cacheBulletin:" + cacheBulletin.toString());
                        return result;
                    }
                }
            }
        }  catch (Exception e) {
            ULog.e(e.toString());
        }
        //所有红点都已打开（或出现异常）时返回false
        result = false;
        return result;
    }

    /**
     * 根据参数检测内置本地缓存状态，是否存在未弹出的公告
     */
    public boolean checkBuiltinUnPopupState(List<Bulletin> queryList){
        // Works like the open check but tests isPopup. It returns true at the first uncached or
        // not yet popped-up bulletin and false when all are popped up, for an empty list, or after
        // an exception.
        boolean result = false;
        ULog.d(TAG,"checkBuiltinUnPopupState()");
        if(queryList == null || queryList.isEmpty()) {
            ULog.d(TAG,"checkBuiltinUnPopupState():queryList == null || queryList.isEmpty()!");
            return result;
        }
        try {
            result = true;
            for(Bulletin bulletin : queryList) {
                final String queryKey = bulletin.getKey();
                if(TextUtils.isEmpty(queryKey)) {
                    continue;
                }
                Bulletin cacheBulletin = get(queryKey);
                if(cacheBulletin == null) {
                    //cidList的某个cid在缓存中不存在
                    result = true;
                    ULog.d(TAG,"checkBuiltinUnPopupState():popup cid not exist in cache! return ture directly!");
                    return result;
                } else {
                    //缓存中当前的url对应的state为true，表示该popup已被弹出过，舍弃，不影响最终结果
                    if(cacheBulletin.isPopup) {
                        continue;
                    }
                    //缓存中当前的url对应的state为false，表示该popup未弹出，直接返回true
                    else {
                        result = true;
                        ULog.d(TAG,"checkBuiltinUnPopupState():exist unPopup bulletin! cacheBulletin:" + cacheBulletin.toString());
                        return result;
                    }
                }
            }
        }  catch (Exception e) {
            ULog.e(e.toString());
        }
        //所有公告都已弹出（或出现异常）时返回false
        result = false;
        return result;
    }

    /**
     * Works like the open check but tests isRead. It returns true at the first uncached or unread
     * bulletin and false when all are read, for a null or empty list, or after an exception.
     */
    public boolean checkBuiltinUnReadState(List<Bulletin> queryList){
        boolean result = false;
        ULog.d(TAG,"checkBuiltinUnReadState()");
        if(queryList == null || queryList.isEmpty()) {
            ULog.d(TAG,"checkBuiltinUnReadState():queryList == null || queryList.isEmpty()!");
            return result;
        }
        try {
            result = true;
            for(Bulletin bulletin : queryList) {
                final String queryKey = bulletin.getKey();
                if(TextUtils.isEmpty(queryKey)) {
                    continue;
                }
                Bulletin cacheBulletin = get(queryKey);
                if(cacheBulletin == null) {
                    //cidList的某个cid在缓存中不存在
                    result = true;
                    ULog.d(TAG,"checkBuiltinUnReadState():cid not exist in cache! return ture directly!");
                    return result;
                }else {
                    //缓存中当前的url对应的state为true，表示该红点已被阅读过，舍弃，不影响最终结果
                    if(cacheBulletin.isRead) {
                        continue;
                    }
                    //缓存中当前的url对应的state为false，表示该红点未被阅读过，直接返回true
                    else {
                        result = true;
                        ULog.d(TAG,"checkBuiltinUnReadState():exist unread bulletin! cacheBulletin:" + cacheBulletin.toString());
                        return result;
                    }
                }
            }
        }  catch (Exception e) {
            ULog.e(e.toString());
        }
        //所有红点都已阅读（或出现异常）时返回false
        result = false;
        return result;
    }

    //根据url列表获取所有已阅读过的url列表
    public List<Bulletin> getAllReadBuiltin(List<Bulletin> queryList){
        // Returns null for null or empty input or after an exception. Otherwise it returns a list,
        // possibly empty, of the cached objects marked read, in query order. Uncached queries are
        // left out.
        List<Bulletin> result = null;
        if(queryList == null || queryList.isEmpty()) {
            return result;
        }
        try {
            result = new ArrayList<Bulletin>();
            for(Bulletin bulletin : queryList) {
                final String queryKey = bulletin.getKey();
                if(TextUtils.isEmpty(queryKey)) {
                    continue;
                }
                Bulletin cacheBulletin = get(queryKey);
                if(cacheBulletin == null) {
                    continue;
                } else  if(cacheBulletin.isRead) {
                    result.add(cacheBulletin);
                }
            }
        } catch (Exception e) {
            ULog.e(e.toString());
            // Any entries gathered before the failure are thrown away so that the caller sees
            // null.
            result = null;
        }
        return result;
    }
}
