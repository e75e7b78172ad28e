package com.melravo.sdk.bidding.dtos.openrtb;

import lombok.ToString;

/**
 * OpenRTB user object; sent empty.
 */
@ToString
public class User {
}
