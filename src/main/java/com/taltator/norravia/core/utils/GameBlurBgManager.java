package com.taltator.norravia.core.utils;

import android.app.Activity;

import java.io.File;

/**
 * SDK 界面背后的游戏截图 (模糊背景) 缓存
 */
public class GameBlurBgManager {
    private static final String FILE_NAME = "taltator_game_blur_bg.png";

    /**
     * 删除上次缓存的模糊背景图
     */
    public static void deleteBitmap(Activity activity) {
        File file = new File(activity.getCacheDir(), FILE_NAME);
        if (file.exists() && !file.delete()) {
            LogUtil.e("GameBlurBgManager deleteBitmap failed");
        }
    }
}
