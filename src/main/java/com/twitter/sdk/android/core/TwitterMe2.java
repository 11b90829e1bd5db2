/*
 * A Parcelable holder for a user's username and id, whose Parcel read and write orders both put
 * the username first.
 */
package com.twitter.sdk.android.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TwitterMe2 implements Parcelable {
    public static final Creator<TwitterMe2> CREATOR = new Creator<TwitterMe2>() {
        public TwitterMe2 createFromParcel(Parcel parcel) {
            return new TwitterMe2(parcel);
        }

        public TwitterMe2[] newArray(int i) {
            return new TwitterMe2[i];
        }
    };
    public final String username;
    public final String id;




    private TwitterMe2(Parcel parcel) {
        username = parcel.readString();
        id = parcel.readString();
    }

    /**
     * The argument order is id then username, the reverse of the field order.
     */
    public TwitterMe2(String id, String username) {
        this.username = username;
        this.id = id;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("authToken=");
        stringbuilder.append(",username=");
        stringbuilder.append(username);
        stringbuilder.append(",id=");
        stringbuilder.append(id);
        return stringbuilder.toString();
    }

    /**
     * Writes the username first, matching the read order of the private constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(username);
        parcel.writeString(id);
    }
}
