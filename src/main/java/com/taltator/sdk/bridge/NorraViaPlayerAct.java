/*
 * Forwards the Unity player activity's creation and new-intent events to NorraVia, each only after
 * the Unity superclass has handled it, passing this activity along with the original bundle or
 * intent.
 */
package com.taltator.sdk.bridge;

import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.NorraVia;
import com.unity3d.player.UnityPlayerActivity;

public class NorraViaPlayerAct extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NorraVia.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorraVia.onNewIntent(this, intent);
    }
}
