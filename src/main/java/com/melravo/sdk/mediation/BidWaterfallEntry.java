/*
 * Wraps a bid together with its price and a name, and gives entries an order in which higher CPM
 * comes first.
 */
package com.melravo.sdk.mediation;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

/**
 * Waterfall entry backed by a bid, ordered by CPM (highest first).
 */
class BidWaterfallEntry implements WaterfallEntry, Comparable {
    private final Bid bid;
    private final double cpmCents;
    private final String entryName;

    public BidWaterfallEntry(Bid bid, double priceCents, String entryName) {
        this.bid = bid;
        this.cpmCents = priceCents;
        this.entryName = entryName;
    }

    @Override
    public Bid getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        return cpmCents;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }


    public int compareByCpm(BidWaterfallEntry o) {
        // Returns 1 when the other entry's CPM is higher and -1 otherwise, so higher CPM sorts
        // first. For example, 250 against 100 gives -1 for the 250 entry. Equal CPMs also give -1,
        // so 0 is never returned and a TreeSet keeps every inserted entry.
        return o.getCPMCents() > this.getCPMCents() ? 1 : -1;
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a BidWaterfallEntry.
        return this.compareByCpm((BidWaterfallEntry) o);
    }
}
