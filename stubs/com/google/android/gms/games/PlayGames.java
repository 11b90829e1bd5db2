package com.google.android.gms.games;

import android.app.Activity;

/** Stand-in for Play Games services' entry point. */
public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }
}
