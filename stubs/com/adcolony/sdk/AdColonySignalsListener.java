// Stand-in for the AdColony SDK's signals (bidder token) listener (com.adcolony.sdk.AdColonySignalsListener).
package com.adcolony.sdk;

public abstract class AdColonySignalsListener {
    public abstract void onSuccess(String signals);

    public abstract void onFailure();
}
