/*
 * Holds the red-dot and popup flags decided for one bulletin request.
 */
package com.quadavio.webviewPlugin.akWeb.reddot;

/**
 * 红点结果
 */
public class BulletinRedDotResult {
    public boolean showRedDot;
    /**
     * 是否弹出公告
     */
    public boolean showPopup;
}
