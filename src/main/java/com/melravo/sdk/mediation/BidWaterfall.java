/*
 * Keeps bids as waterfall entries in a TreeSet, so iteration order comes from BidWaterfallEntry's
 * comparison, highest CPM first. Bids are wrapped in entries on insert, and a copy is built by
 * reinserting each entry into a new instance.
 */
package com.melravo.sdk.mediation;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Waterfall that keeps its entries sorted.
 */
class BidWaterfall implements Waterfall {
    /**
     * Elements must be BidWaterfallEntry instances, because their comparison casts the other
     * element to that type.
     */
    SortedSet<WaterfallEntry> entries = new TreeSet<>();

    public BidWaterfall() {}

    @Override
    public Waterfall createWaterfallCopy() {
        // The copy gets its own set but holds the same entry objects.
        BidWaterfall newWaterfallData = new BidWaterfall();
        for (WaterfallEntry entry : entries) {
            newWaterfallData.insert(entry);
        }
        return newWaterfallData;
    }

    @Override
    public Iterable<WaterfallEntry> entries() {
        return entries;
    }

    @Override
    public void insert(WaterfallEntry entry) {
        entries.add(entry);
    }

    @Override
    public void insert(Bid bid) {
        // The bid's price becomes the CPM used for ordering, and its bidder name becomes the entry
        // name.
        insert(new BidWaterfallEntry(bid, bid.getPrice(), bid.getBidderName()));
    }
}
