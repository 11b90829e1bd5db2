package com.quadavio.webviewPlugin.miniWeb.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * mini webview 页面基类：按参数隐藏状态栏 / 导航栏
 */
public class BaseActivity extends Activity {

    protected void hideUI(boolean isVisibleStatusBar, boolean isVisibleNavigationBar) {
        int visibilityFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (!isVisibleStatusBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            visibilityFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (!isVisibleNavigationBar) {
            visibilityFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibilityFlag);
    }
}
