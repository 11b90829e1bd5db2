package com.quadavio.webviewPlugin.miniWeb.bean;

/**
 * mini webview 主题：透明 / 暗色 / 亮色
 */
public enum ThemeStyle {
    TRANSPARENT, DARK, LIGHT
}
