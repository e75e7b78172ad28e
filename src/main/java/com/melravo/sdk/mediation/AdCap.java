/*
 * Holds three nullable Integer values named hour, day and life.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public class AdCap implements Proguard.Keep {
    Integer day;
    Integer hour;
    Integer life;

    /**
     * The arguments come in hour, day, life order, which differs from the field order.
     */
    public AdCap(Integer hour, Integer day, Integer life) {
        this.day = day;
        this.hour = hour;
        this.life = life;
    }

    public AdCap() {
    }
}
