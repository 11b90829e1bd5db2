/*
 * Lists account platforms, each carrying a fixed integer index from 0 to 8 that matches its
 * declaration position.
 */
package com.norravia.sdkcall.tools.entity;

public enum Platform {

    DEVICE(0),
    TRANSCODE(1),
    TWITTER(2),
    FACEBOOK(3),
    TALTATOR(4),
    GOOGLE(5),
    AU(6),
    Apple(7),
    GOOGLEPLAY(8);

    private int index;

    Platform(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
