/*
 * A transparent host Activity for payment flows that need an Activity and its results.
 * startContentAct launches it and parks a one-shot listener in a static field. The first time the
 * window gains focus, the listener receives this Activity. Any activity result is forwarded to the
 * loaded pay component, then the Activity closes itself.
 */
package com.taltator.norravia.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.norravia.core.fragment.AbsAct;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.pay.IPayComponent;

public class PayContentAct extends AbsAct {

    private static onCreatedListener listener;

    public static void startContentAct(Activity activity, onCreatedListener listener) {
        Intent intent = new Intent(activity, PayContentAct.class);
        activity.startActivity(intent);
        // Assigning after startActivity still works because the new Activity is created
        // asynchronously; the listener is only read later, in onWindowFocusChanged.
        PayContentAct.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent !=null){
            payComponent.onActivityResult(requestCode, resultCode, data);
        }
        // The Activity finishes after any result, whether or not a pay component was loaded to
        // receive it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus){return;}
        if (listener!=null){
            listener.onCreated(this);
            // Cleared after the first call, so later focus changes, such as returning from the
            // launched payment screen, do not start the flow again.
            listener=null;
        }
    }

    public interface onCreatedListener {
        void onCreated(Activity activity);
    }
}
