/*
 * Keeps one announcement version string per open URL, in a private SharedPreferences file, with
 * the URL as the key. A single eagerly created instance is shared by all callers. Its read-write
 * lock lets reads overlap while each save runs alone, within this process.
 */
package com.quadavio.webviewPlugin.akWeb.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AnnounceVersionCache {
    private final static String SAVED_ANN_VERSION_NAME = "HG_WEBVIEW_ANN_VERSION";
    private static AnnounceVersionCache s_instance = new AnnounceVersionCache();
    private final ReadWriteLock mLock = new ReentrantReadWriteLock();

    public synchronized static AnnounceVersionCache getInstance() {
        return s_instance;
    }

    public void saveOpenVersion(Activity activity, String version, String openURL) {
        mLock.writeLock().lock();
        try {
            SharedPreferences.Editor savedVersions = activity.getSharedPreferences(SAVED_ANN_VERSION_NAME, Context.MODE_PRIVATE).edit();
            savedVersions.putString(openURL, version);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after a save sees the new value.
            savedVersions.apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.writeLock().unlock();
        }
    }

    public String getOpenVersion(Activity activity, String openURL) {
        mLock.readLock().lock();
        try {
            // A URL never saved returns the "NO_VALID_VERSION" marker instead of null.
            return activity.getSharedPreferences(SAVED_ANN_VERSION_NAME, Context.MODE_PRIVATE).getString(openURL, "NO_VALID_VERSION");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mLock.readLock().unlock();
        }
        // Null is returned only when an exception was caught while reading.
        return null;
    }
}
