/*
 * Holds an offer ID together with beginning and expiration strings, exposed through getters and
 * setters and printed by toString. The offer ID accessors read and write the snake_case field
 * offer_id.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

public class PrimeBean {
    private String offer_id;
    private String beginning;
    private String expiration;

    public String getBeginning() {
        return beginning;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getOfferId() {
        return offer_id;
    }

    public void setBeginning(String beginning) {
        this.beginning = beginning;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setOfferId(String offer_id) {
        this.offer_id = offer_id;
    }

    @Override
    public String toString() {
        // Prints the offer ID under the label offerId rather than under the field's own name.
        return "PrimeBean{" +
                "offerId='" + offer_id + '\'' +
                ", beginning='" + beginning + '\'' +
                ", expiration='" + expiration + '\'' +
                '}';
    }
}
