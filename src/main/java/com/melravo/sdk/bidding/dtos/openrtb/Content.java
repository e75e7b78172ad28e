package com.melravo.sdk.bidding.dtos.openrtb;

/**
 * Details about the content within an app.
 */
public abstract class Content {
}
