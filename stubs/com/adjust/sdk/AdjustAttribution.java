package com.adjust.sdk;

/** Stand-in for an Adjust attribution (an install without a campaign is organic). */
public class AdjustAttribution {
    public final String trackerName;
    public final String network;

    AdjustAttribution(String trackerName, String network) {
        this.trackerName = trackerName;
        this.network = network;
    }

    @Override
    public String toString() {
        return "tracker name:" + trackerName + " network:" + network;
    }
}
