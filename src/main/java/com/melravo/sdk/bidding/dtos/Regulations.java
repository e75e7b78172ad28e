/*
 * Holds four nullable privacy flags, set through the builder; a flag that is never set stays null
 * rather than false.
 */
package com.melravo.sdk.bidding.dtos;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Builder
@Getter
@AllArgsConstructor
public class Regulations {
    Boolean coppa;
    Boolean ccpa;
    Boolean gdpr;
    Boolean limitedAdTracking;
}
