/*
 * An amount as the game passed it; chargers read it with getValue() and convert it themselves.
 */
package com.pelritec.v4;

public class Money {
    private final Float value;

    public Money(float value) {
        this.value = value;
    }

    public Float getValue() {
        return value;
    }
}
