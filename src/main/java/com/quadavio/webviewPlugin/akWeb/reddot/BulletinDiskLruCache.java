/*
 * Stores Bulletin objects on disk through the DiskLruCache library. Each object is Java-serialized
 * into value slot 0 of an entry keyed by the MD5 hex of the caller's key. get and remove hash the
 * caller's key the same way. getByDiskKey takes an already hashed key, as found in file names,
 * which is how the cache manager preloads memory. Exceptions are logged and swallowed. If opening
 * failed, put, get and remove do nothing and get returns null.
 */
package com.quadavio.webviewPlugin.akWeb.reddot;

import com.quadavio.webviewPlugin.akWeb.model.Bulletin;
import com.jakewharton.disklrucache.DiskLruCache;
import com.quadavio.webviewPlugin.utils.log.ULog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BulletinDiskLruCache {
    public static final String TAG = "BulletinDiskLruCache";

    /**
     * This is null when DiskLruCache.open failed.
     */
    private final DiskLruCache mDiskCache;

    public BulletinDiskLruCache(File cacheDir, int appVersion, long maxSize) {
        mDiskCache = create(cacheDir, appVersion, maxSize);
    }

    private DiskLruCache create(File cacheDir,int appVersion,long maxSize){
        DiskLruCache diskLruCache = null;
        try {
            // A value count of 1 gives each entry a single file, read and written at index 0.
            diskLruCache = DiskLruCache.open(cacheDir, appVersion, 1, maxSize); // maxSize：如10MB
        } catch (Exception e) {
            ULog.e(e.toString());
        }
        return diskLruCache;
    }

    // 给Key做哈希（避免文件名非法字符）
    private String hashKey(String key) {
        // MD5 gives 16 bytes, and each is written as two lowercase hex digits, so the result has
        // 32 characters. "%02x" prints a negative byte such as -1 as "ff". getBytes uses the
        // platform default charset.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the decimal String.hashCode when MD5 is unavailable.
            return String.valueOf(key.hashCode());
        }
    }

    // 从流中读取Bulletin对象
    private Bulletin readFromStream(InputStream inputStream) throws Exception {
        Bulletin bulletin = null;
        try{

            ObjectInputStream ois = new ObjectInputStream(inputStream);
            // No serialVersionUID is declared for Bulletin, so changing its fields changes the
            // default one. Entries written before such a change then fail to deserialize and read
            // as null.
            bulletin = (Bulletin) ois.readObject();
        }catch (Exception e){
            ULog.e(e.toString());
        }
        return bulletin;
    }

    // 将Bulletin对象写入流
    private void writeToStream(OutputStream outputStream, Bulletin bulletin) {
        try {
            // Closing the object stream also closes the editor's stream, flushing the bytes before
            // commit is called.
            ObjectOutputStream oos = new ObjectOutputStream(outputStream);
            oos.writeObject(bulletin);
            oos.close();
        } catch (Exception e) {
            ULog.e(e.toString());
        }
    }

    /*** 提取原始key（取文件名中第一个'.'之前的部分） */
    public String extractKeyFromFileName(String fileName) {
        // For example, "abc.0" gives "abc", and a name without a dot is returned whole.
        return fileName.split("\\.")[0];
    }

    // put
    public void put(String key, Bulletin bulletin) {
        // bulletin must be non-null, because its toString runs before the try.
        ULog.d(TAG, "put():add bulletin to diskLruCach, key:" + key + "," + bulletin.toString());
        try {
            if (mDiskCache != null){
                DiskLruCache.Editor editor = mDiskCache.edit(hashKey(key));
                // DiskLruCache returns no editor while another edit of the same entry is open, and
                // this write is then dropped.
                if (editor == null) return;
                try {
                    writeToStream(editor.newOutputStream(0), bulletin);
                    editor.commit();
                } catch (IOException e) {
                    editor.abort();
                    ULog.e(e.toString());
                }
            }
        } catch (Exception e) {
            ULog.e(e.toString());
        }
    }

    // get
    public Bulletin get(String key) {
        // Caller keys are hashed here, whereas getByDiskKey expects a key that is already hashed.
        return getByDiskKey(hashKey(key));
    }

    // 按磁盘上的key（文件名）读取
    public Bulletin getByDiskKey(String diskKey) {
        try {
            if (mDiskCache != null){
                DiskLruCache.Snapshot snapshot = mDiskCache.get(diskKey);
                if (snapshot != null) {
                    try {
                        return readFromStream(snapshot.getInputStream(0));
                    } finally {
                        // The finally block closes the snapshot's streams whether or not
                        // deserialization succeeds.
                        snapshot.close();
                    }
                }
            }
        } catch (Exception e) {
            ULog.e(e.toString());
        }
        return null;
    }

    public void remove(String key){
        try {
            if (mDiskCache != null){
                mDiskCache.remove(hashKey(key));
            }
        } catch (Exception e) {
            ULog.e(e.toString());
        }
    }

    // 获取缓存目录下的文件列表
    public File[] getDiskCacheFiles() {
        File cacheDir = mDiskCache.getDirectory();
        if (!cacheDir.exists() || !cacheDir.isDirectory()){
            return null;
        }
        return mDiskCache.getDirectory().listFiles();
    }

    /*** 获取磁盘缓存总大小（字节） */
    public long size() {
        // Reports the bytes that DiskLruCache currently counts for stored entries.
        return mDiskCache.size();
    }


}
