package com.gamesafe.ano;

/** Stand-in for the anti-cheat engine's publisher of reports to the game. */
public final class AnoInfoPublisher {
    /** Receives the engine's reports: a type and the encrypted report. */
    public interface AnoInfoReceiver {
        void onReceive(int type, String info);
    }

    private AnoInfoPublisher() {
    }
}
