/*
 * Built through the Lombok builder; toString lists both fields.
 */
package com.melravo.sdk.bidding.dtos.openrtb;

import lombok.Builder;
import lombok.ToString;

/**
 * OpenRTB publisher object.
 */
@Builder
@ToString
public class Publisher {
    String id;
    String name;
}
