/*
 * Per-file unzip callbacks, which HGUnzipUtil implements and forwards to its HGUnzipTaskListener.
 */
package com.quadavio.download;

public interface HGOnUnZipThreadResultListener {
    void onFinish(String url, long unzipParams,String decompressPath);
    void Failed(String url, int unzipParams,int task);
    void onProgressChange(String url,long unzipParams);
}
