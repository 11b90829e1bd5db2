/*
 * Holds an auth token and a user record returned together, and lets Android pass them between
 * components as one parcel. writeToParcel writes the token first and then the user, and the
 * private parcel constructor reads them back in that same order.
 */
package com.twitter.sdk.android.core.internal.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.twitter.sdk.android.core.TwitterAuthToken2;
import com.twitter.sdk.android.core.TwitterMe2;

public class OAuthResponse2 implements Parcelable {

    public final TwitterAuthToken2 authToken;
    public final TwitterMe2 data;

    private OAuthResponse2(Parcel in) {
        // The read order must match writeToParcel exactly, since a parcel is read back in the
        // order it was written.
        authToken = in.readParcelable(TwitterAuthToken2.class.getClassLoader());
        data = in.readParcelable(TwitterMe2.class.getClassLoader());
    }

    public OAuthResponse2(TwitterAuthToken2 authToken, TwitterMe2 data) {
        this.authToken = authToken;
        this.data = data;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(authToken, flags);
        dest.writeParcelable(data, flags);
    }

    @Override public String toString() {
        return "authToken=" + authToken + ",data=" + data;
    }

    /**
     * Android looks up this static field by name to rebuild instances, and createFromParcel goes
     * through the private parcel constructor.
     */
    public static final Creator<OAuthResponse2> CREATOR = new Creator<OAuthResponse2>() {
        @Override public OAuthResponse2 createFromParcel(Parcel in) {
            return new OAuthResponse2(in);
        }

        @Override public OAuthResponse2[] newArray(int size) {
            return new OAuthResponse2[size];
        }
    };
}
