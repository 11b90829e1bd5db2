/*
 * Unity player activity that forwards its onCreate and onNewIntent to the SDK, each after the
 * Unity superclass handling has run.
 */
package com.taltator.sdk.bridge;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.taltator.norravia.core.TaltaTorSDK;

public class TaltatorSDKPlayerAct extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaltaTorSDK.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TaltaTorSDK.onNewIntent(this, intent);
    }

}
