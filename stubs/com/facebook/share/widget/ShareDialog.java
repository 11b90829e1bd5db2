package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for Facebook's share dialog: there is no Facebook app here, so showing content writes what
 * would be shared to the log (and refuses content without a photo, as a photo share needs one).
 */
public class ShareDialog {
    private static final String TAG = "FacebookShare";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(SharePhotoContent content) {
        if (content == null || content.getPhotos().isEmpty()) {
            throw new FacebookException("Photo content must hold at least one photo");
        }
        Log.i(TAG, activity.getClass().getSimpleName() + " shares " + content.getPhotos());
    }
}
