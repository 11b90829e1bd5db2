/*
 * Groups three callback interfaces: one delivers a URI string on success, and two signal a forced
 * link or unlink.
 */
package com.norravia.sdkcall;

public class NorraViaConnect {
    public NorraViaConnect() {
    }

    public interface SDKInfoCallback {
        void onSuccess(String uri);
    }

    public interface SDKForceLinkGooglePlayGames {
        void onLink();
    }

    public interface SDKForceUnlinkGooglePlayGames {
        void onUnlink();
    }
}
