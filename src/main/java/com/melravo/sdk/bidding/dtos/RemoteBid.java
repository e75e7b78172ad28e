/*
 * Adapts a bid DTO to the Bid interface, mapping the payload, bidder name and placement id onto
 * its own fields.
 */
package com.melravo.sdk.bidding.dtos;

import com.melravo.sdk.bidding.gen.Bid;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
public class RemoteBid implements Bid {
    BidderType bidderType;
    Double price;
    String currency;
    String adUnitId;
    SdkRenderingDataDto sdKRenderingData;

    /**
     * Throws NullPointerException while sdKRenderingData is unset, which is the state the no-args
     * constructor leaves it in.
     */
    @Override
    public String getPayload() {
        return sdKRenderingData.getAdm();
    }

    @Override
    public String getBidderName() {
        return bidderType.name();
    }

    @Override
    public String getPlacementId() {
        return adUnitId;
    }
}
