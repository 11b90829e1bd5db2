/*
 * Mutable holder for one share request: image path, target link, thumbnail path, title,
 * description and the chosen channel code. Its chained setters return the same instance, so a
 * caller can fill it in one expression. HGShareFragment passes one instance to every platform it
 * invokes.
 */
package com.quadavio.platform.sharesdk.contacts;

/**
 * 分享数据类
 */

public class HGShareData {

    private String imgPath;// 图片地址
    private String targetUrl;// 跳转链接
    private String thumbPath;// 缩略图地址
    private String title;// 标题
    private String desc;// 描述
    private int shareCode;// 分享的渠道

    public String getDesc() {
        return desc;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getShareCode() {
        return shareCode;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getTitle() {
        return title;
    }
    public HGShareData setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public HGShareData setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }
    /**
     * Unlike the other setters this returns nothing, so it cannot sit inside a chain.
     * HGShareFragment.clickShare calls it with the tapped channel code just before handing the
     * object to a platform.
     */
    public void setShareCode(int shareCode) {
        this.shareCode = shareCode;
    }

    public HGShareData setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public HGShareData setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        return this;
    }

    public HGShareData setTitle(String title) {
        this.title = title;
        return this;
    }

}
