package com.taltator.norravia.core.plugins.share;

/**
 * 链接分享
 */
public class ShareUrl extends BaseShareContent {
    private final String url;

    public ShareUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
