package com.quadavio.webviewPlugin.miniWeb.bean;

/**
 * mini webview 屏幕方向：横屏 / 竖屏 / 跟随传感器
 */
public enum ScreenOrientation {
    LANDSCAPE, PORTRAIT, SENSOR
}
