/*
 * Invisible pass-through activity: it finishes at once and, when GameApplication holds no game
 * activity, relaunches the app's launch intent in a fresh task.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.norravia.core.config.GameApplication;

public class NotiTransActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        if (GameApplication.getGameActivity() == null){
            //游戏Activity不存在时，拉起程序
            Intent startIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(startIntent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero animations, so finishing this activity shows no transition.
        overridePendingTransition(0, 0);
    }
}
