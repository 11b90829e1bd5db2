/*
 * Callback contract for download events: per-URL progress, completion, interruption and failure,
 * plus overall success or failure.
 */
package com.quadavio.download;

import com.quadavio.download.contacts.HGUnzipParams;

interface HGDownloadListener {
    void onAllFailed(int code,int type);

    void onAllSuccess();

    void onThreadProgressChange(String url,long finished);

    void onThreadFinish(String url, HGUnzipParams hgUnzipParams);

    void onThreadInterrupted(String url);

    void onFailed(String url, int code, int type);

}
