package com.quadavio.webviewPlugin.miniWeb.bean;

/**
 * mini webview 的打开参数
 */
public class Builder {
    private String url;
    private ThemeStyle themeStyle = ThemeStyle.DARK;
    private ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE;
    private boolean isVisibleTitleBar = true;
    private boolean isVisibleLoadingBar = true;
    private boolean isVisibleStatusBar = false;
    private boolean isVisibleNavigationBar = false;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ThemeStyle getThemeStyle() {
        return themeStyle;
    }

    public void setThemeStyle(ThemeStyle themeStyle) {
        this.themeStyle = themeStyle;
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public boolean isVisibleTitleBar() {
        return isVisibleTitleBar;
    }

    public void setVisibleTitleBar(boolean visibleTitleBar) {
        isVisibleTitleBar = visibleTitleBar;
    }

    public boolean isVisibleLoadingBar() {
        return isVisibleLoadingBar;
    }

    public void setVisibleLoadingBar(boolean visibleLoadingBar) {
        isVisibleLoadingBar = visibleLoadingBar;
    }

    public boolean isVisibleStatusBar() {
        return isVisibleStatusBar;
    }

    public void setVisibleStatusBar(boolean visibleStatusBar) {
        isVisibleStatusBar = visibleStatusBar;
    }

    public boolean isVisibleNavigationBar() {
        return isVisibleNavigationBar;
    }

    public void setVisibleNavigationBar(boolean visibleNavigationBar) {
        isVisibleNavigationBar = visibleNavigationBar;
    }
}
