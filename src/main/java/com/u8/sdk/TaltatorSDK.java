/*
 * A single shared instance that, once init is called, registers a U8SDK activity callback so
 * NorraVia receives the host's create and new-intent events.
 */
package com.u8.sdk;

import android.content.Intent;

import com.norravia.sdkcall.NorraVia;

public class TaltatorSDK {

    private static TaltatorSDK m_inst = new TaltatorSDK();

    private TaltatorSDK(){

    }

    public static TaltatorSDK getInstance(){

        return m_inst;
    }

    public void init(){
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                // This callback's onCreate gets no saved-instance bundle, so null is passed
                // instead.
                NorraVia.onCreate(U8SDK.getInstance().getContext(), null);
            }

            @Override
            public void onNewIntent(Intent newIntent) {
                NorraVia.onNewIntent(U8SDK.getInstance().getContext(), newIntent);
            }
        });
    }
}
