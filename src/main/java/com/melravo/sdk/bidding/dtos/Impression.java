/*
 * Ad type and boxed, nullable dimensions for an auction's impression. Lombok supplies a builder,
 * getters and value-based equality.
 */
package com.melravo.sdk.bidding.dtos;

import com.melravo.sdk.mediation.AdType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Builder
@EqualsAndHashCode
@Getter
@ToString
public class Impression {
    AdType adType;
    Integer height;
    Integer width;
}
