/*
 * A value object for one placement: a name, an ad type, a load policy and a preload flag. Equality
 * and hashing use all four fields, so the objects work as set members or map keys.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

public class MIPlacement implements Proguard.Keep {
    String placementName;
    AdType adType;
    LoadPolicy loadPolicy;
    boolean isPreload;

    MIPlacement(String placementName, AdType adType, LoadPolicy loadPolicy, boolean preload) {
        this.placementName = placementName;
        this.adType = adType;
        this.loadPolicy = loadPolicy;
        isPreload = preload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MIPlacement that = (MIPlacement) o;

        if (isPreload != that.isPreload) return false;
        // Requires a non-null placementName on this object.
        if (!placementName.equals(that.placementName)) return false;
        if (adType != that.adType) return false;
        return loadPolicy == that.loadPolicy;

    }

    @Override
    public int hashCode() {
        // Combines the four fields with the usual multiply-by-31 scheme. placementName, adType and
        // loadPolicy must be non-null, or this throws NullPointerException.
        int result = placementName.hashCode();
        result = 31 * result + adType.hashCode();
        result = 31 * result + loadPolicy.hashCode();
        result = 31 * result + (isPreload ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "MIPlacement{" +
                "placementName='" + placementName + '\'' +
                ", adType=" + adType +
                ", loadPolicy=" + loadPolicy +
                ", isPreload=" + isPreload +
                '}';
    }
}
