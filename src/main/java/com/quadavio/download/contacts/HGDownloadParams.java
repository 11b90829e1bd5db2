/*
 * Serializable value object carrying what one download needs: the source URL, the expected total
 * size, the local file name and path, and the file id, all public and mutable.
 */
package com.quadavio.download.contacts;

import java.io.Serializable;

public class HGDownloadParams implements Serializable {
    /**
     * Fixed so that a serialized instance can still be read back after compatible edits to the
     * class.
     */
    private static final long serialVersionUID = -7620435178023928252L;
    public String downloadUrl;
    public long totalSize;
    public String fileName;
    public int fileId;
    public String path;

    public HGDownloadParams(String downloadUrl, long totalSize, String fileName, int fileId, String path) {
        this.downloadUrl = downloadUrl;
        this.totalSize = totalSize;
        this.fileName = fileName;
        this.fileId = fileId;
        this.path = path;
    }
}
