/*
 * Describes one ad unit of a network: app id, unit id, ad type, pricing type, rpm, an optional cap
 * and custom properties. Equality and hashing use only network, app id, unit id and ad type. Units
 * that differ only in rpm, cap, pricing type or properties therefore collapse to one key in sets
 * and maps.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.Proguard;

import java.util.ArrayList;
import java.util.List;

class AdUnitInfo implements Proguard.Keep {
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdUnitInfo that = (AdUnitInfo) o;

        if (network != that.network) return false;
        if (!appId.equals(that.appId)) return false;
        if (!unitId.equals(that.unitId)) return false;
        return adType == that.adType;

    }

    /**
     * A null rpm reads as 0, the same fallback toString uses.
     */
    public double getRpm(){
        return rpm != null ? rpm : 0;
    }

    @Override
    public int hashCode() {
        // The enums are hashed by name() rather than by their identity hash, so the value is the
        // same on every run. It matches equals by covering the same four fields.
        int result = network.name().hashCode();
        result = 31 * result + appId.hashCode();
        result = 31 * result + unitId.hashCode();
        result = 31 * result + adType.name().hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "AdUnitInfo{" +
                "network=" + network +
                ", appId='" + appId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", adType=" + adType +
                ", adUnitType=" + adUnitType +
                ", rpm=" + (rpm != null ? rpm : 0) +
                '}';
    }

    AdUnitType adUnitType = AdUnitType.PRICE;
    AdNetworkType network;
    String appId;
    String unitId;
    AdType adType;
    Double rpm = 0d;

    AdCap cap;


    List<String> customProperties = new ArrayList<>();

    /**
     * Leaves adUnitType at PRICE, rpm at 0 and cap null.
     */
    public AdUnitInfo(AdNetworkType network, String appId, String unitId, AdType adType) {
        this.network = network;
        this.appId = appId;
        this.unitId = unitId;
        this.adType = adType;
    }

    public AdUnitInfo(AdNetworkType network, String appId, String unitId, AdType adType, AdUnitType adUnitType, double rpm) {
        this.network = network;
        this.appId = appId;
        this.unitId = unitId;
        this.adType = adType;
        this.adUnitType = adUnitType;
        this.rpm = rpm;
    }

    public AdUnitInfo(AdNetworkType network, String appId, String unitId, AdType adType, AdUnitType adUnitType, double rpm, AdCap cap) {
        this.network = network;
        this.appId = appId;
        this.unitId = unitId;
        this.adType = adType;
        this.adUnitType = adUnitType;
        this.rpm = rpm;
        this.cap = cap;
    }
}
