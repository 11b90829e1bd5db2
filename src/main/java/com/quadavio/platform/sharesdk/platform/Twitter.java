/*
 * Shares one local image through Twitter's tweet composer. The constructor starts the Twitter kit.
 * share validates the image path, checks the app is installed, converts the file to a shareable
 * Uri and launches the composer intent, reporting each outcome to the callback as a numeric code.
 */
package com.quadavio.platform.sharesdk.platform;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.quadavio.platform.sharesdk.HGShareApiCallback;
import com.quadavio.platform.sharesdk.contacts.BaseReceiveData;
import com.quadavio.platform.sharesdk.contacts.HGShareData;
import com.quadavio.platform.sharesdk.util.Utils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Twitter extends BasePlatform {
    private final String packageName = "com.twitter.android";
    private final ArrayList<Integer> platformKey = new ArrayList<Integer>(Collections.singletonList(10));

    public Twitter(Context context) {
        // Fully qualified because this class's own name Twitter hides the SDK class with the same
        // simple name.
        com.twitter.sdk.android.core.Twitter.initialize(context);
    }

    /**
     * Uses a FileProvider Uri under "<app package>.fileprovider" from Android N on and a file Uri
     * before that; any exception is printed and null is returned.
     */
    private static Uri getUriFromFile(Context context, File file) {
        Uri uri = null;
        if (file != null && file.exists()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    @Override
    public ArrayList<Integer> getPlatformId() {
        return platformKey;
    }

    @Override
    public String getPlatformName() {
        return "twitter";
    }

    /**
     * Nothing is forwarded back for this platform.
     */
    @Override
    public void receiveResult(int requestCode, BaseReceiveData receiveData) {
    }

    @Override
    public void share(Context context, String shareType, HGShareData hgShareData, HGShareApiCallback hgShareApiCallback) {
        // Only "image" is handled: other types get 5, a missing path or null Uri gets 2, no
        // installed app gets 6, and a failed launch gets 7.
        switch (shareType) {
            case "image": {

                if (!TextUtils.isEmpty(hgShareData.getImgPath()) && new File(hgShareData.getImgPath()).exists()) {
                    // The context must be an Activity, since the cast is outside the try.
                    if (Utils.checkAppInstall(packageName, (Activity) context)) {

                        Uri uri = getUriFromFile(context, new File(hgShareData.getImgPath()));
                        if (uri == null) {
                            hgShareApiCallback.result(2, 0);
                            return;
                        }

                        try {
                            // Code 0 follows as soon as the composer starts, not when a tweet is
                            // posted.
                            context.startActivity(new TweetComposer.Builder(context).image(uri).createIntent());
                            hgShareApiCallback.result(0, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            hgShareApiCallback.result(7, 0);
                        }
                    } else {
                        hgShareApiCallback.result(6, 0);
                    }
                } else {
                    hgShareApiCallback.result(2, 0);
                }
            }
            break;
            default: {
                hgShareApiCallback.result(5, 0);
            }
            break;
        }
    }
}
