/*
 * Serializable value object for one extraction job: the downloaded archive's path and size, the
 * target directory, the source URL, the file id and a sub-path, all public and mutable.
 */
package com.quadavio.download.contacts;

import java.io.Serializable;

public class HGUnzipParams implements Serializable {
    private static final long serialVersionUID = -7620435178023928252L;
    public String filePath;
    public long fileSize;
    public String unzipPath;
    public String downloadUrl;
    public int fileId;
    public String subPath;

    public HGUnzipParams(String filePath, long fileSize, String unzipPath, String downloadUrl, int fileId, String subPath) {
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.unzipPath = unzipPath;
        this.downloadUrl = downloadUrl;
        this.fileId = fileId;
        this.subPath = subPath;
    }
}
