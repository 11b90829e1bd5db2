/*
 * Common contract of the login providers, such as AmazonStorePlugin and FacebookPlugin, so callers
 * can drive init, login, link, unlink and relink the same way.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;

public interface CyLogin {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void createNew();

    void login();

    void link();

    void unlink();

    void relink();

    void init(Activity activity);
}
