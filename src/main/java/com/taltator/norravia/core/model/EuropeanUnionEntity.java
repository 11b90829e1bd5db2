/*
 * Holds one boolean flag, false by default, read through isEuropeUnion in the JavaBean boolean
 * style.
 */
package com.taltator.norravia.core.model;

public class EuropeanUnionEntity {

    private boolean EuropeUnion;

    public boolean isEuropeUnion() {
        return EuropeUnion;
    }

    public void setEuropeUnion(boolean europeUnion) {
        EuropeUnion = europeUnion;
    }
}
