/*
 * Lombok generates the builder and toString; the fields have package access and no accessors of
 * their own.
 */
package com.melravo.sdk.bidding.dtos.openrtb;

import lombok.Builder;
import lombok.ToString;

/**
 * OpenRTB device object.
 */
@Builder
@ToString
public class Device {
    String ua;
    Integer lmt;
    Integer devicetype;
    String make;
    String model;
    String os;
    String osv;
    Integer h;
    Integer w;
    String language;
    String carrier;
    String connectiontype;
    String ifa;
}
