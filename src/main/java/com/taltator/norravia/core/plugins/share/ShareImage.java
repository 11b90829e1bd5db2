package com.taltator.norravia.core.plugins.share;

/**
 * 图片分享: 本地图片路径
 */
public class ShareImage extends BaseShareContent {
    private final String imagePath;

    public ShareImage(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
