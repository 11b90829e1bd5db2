package com.u8.sdk;

import android.content.Intent;

/**
 * Stand-in for the U8SDK framework's Activity callback: plugins register one with
 * {@link U8SDK#setActivityCallback} and override what they need; U8SDK hands each event of the game's
 * Activity to every registered callback.
 */
public class ActivityCallbackAdapter {
    public void onCreate() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
