/*
 * Immutable holder pairing an Amazon user id with its marketplace; both values are set once in the
 * constructor and are only read afterwards.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.amazon;

public class AmazonUserData {
    private final String amazonUserId;
    private final String amazonMarketplace;

    public AmazonUserData(String userId, String marketplace) {
        this.amazonUserId = userId;
        this.amazonMarketplace = marketplace;

    }

    public String getAmazonMarketplace() {
        return amazonMarketplace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }
}
