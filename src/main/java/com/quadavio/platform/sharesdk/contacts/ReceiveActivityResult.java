package com.quadavio.platform.sharesdk.contacts;

import android.content.Intent;

/**
 * An Activity result handed on to the share platforms.
 */
public class ReceiveActivityResult extends BaseReceiveData {

    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ReceiveActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

}
