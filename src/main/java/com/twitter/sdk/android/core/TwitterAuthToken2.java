/*
 * An immutable pair of access and refresh token strings, used as an AuthToken. Gson maps its
 * fields to the JSON keys access_token and refresh_token, and it can be passed through an Android
 * Parcel. writeToParcel writes the access token first and the private Parcel constructor reads it
 * first, so the two orders must stay matched. isExpired always returns false, so this token never
 * reports itself as expired.
 */
package com.twitter.sdk.android.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TwitterAuthToken2 extends AuthToken implements Parcelable
{

    /**
     * Rebuilds tokens from a Parcel through the private constructor, and allocates arrays of them.
     */
    public static final Creator<TwitterAuthToken2> CREATOR = new Creator<TwitterAuthToken2>() {

        public TwitterAuthToken2 createFromParcel(Parcel parcel)
        {
            return new TwitterAuthToken2(parcel);
        }

        public TwitterAuthToken2[] newArray(int i)
        {
            return new TwitterAuthToken2[i];
        }

    };
    @SerializedName("access_token")
    public final String access_token;
    @SerializedName("refresh_token")
    public final String refresh_token;


    /**
     * Reads in the same order writeToParcel writes, access token then refresh token.
     */
    private TwitterAuthToken2(Parcel parcel)
    {
        access_token = parcel.readString();
        refresh_token = parcel.readString();
    }

    public TwitterAuthToken2(String access_token, String refresh_token)
    {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }

    /**
     * Passes l on to the AuthToken constructor. The Parcel form carries only the two strings, not
     * l.
     */
    TwitterAuthToken2(String access_token, String refresh_token, long l)
    {
        super(l);
        this.access_token = access_token;
        this.refresh_token = refresh_token;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two tokens are equal when both strings match, where two nulls count as a match.
     */
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(!(obj instanceof TwitterAuthToken2))
            return false;
        obj = (TwitterAuthToken2)obj;
        boolean b;
        if(refresh_token != null ? refresh_token.equals(((TwitterAuthToken2) (obj)).refresh_token) : ((TwitterAuthToken2) (obj)).refresh_token == null)
        {
            if(access_token != null ? access_token.equals(((TwitterAuthToken2) (obj)).access_token) : ((TwitterAuthToken2) (obj)).access_token == null)
                b = true;
            else
                b = false;
        } else
        {
            b = false;
        }
        return b;
    }

    public int hashCode()
    {
        int i;
        int j;
        if(access_token != null)
            i = access_token.hashCode();
        else
            i = 0;
        if(refresh_token != null)
            j = refresh_token.hashCode();
        else
            j = 0;
        // For example, access token "a" (hash 97) with a null refresh token gives 97 * 31 + 0 =
        // 3007.
        return i * 31 + j;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    public String toString()
    {
        // Produces text such as access_token=X,refresh_token=Y, with the token values included.
        return (new StringBuilder()).append("access_token=").append(access_token)
                .append(",refresh_token=")
                .append(refresh_token)
                .toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // The order must match the Parcel constructor.
        parcel.writeString(access_token);
        parcel.writeString(refresh_token);

    }


}
