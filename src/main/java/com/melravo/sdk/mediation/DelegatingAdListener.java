/*
 * Wraps another AdListener and forwards each callback to it, and drops the call when no delegate
 * is set. The delegate and the placement name can be swapped at runtime, and the placement passed
 * to onLoaded is the only value changed on the way through.
 */
package com.melravo.sdk.mediation;

/**
 * Decorates the actual {@link AdListener}.
 *
 * Currently it will prepend a prefix to the name of the placement reported on load.
 */
public class DelegatingAdListener implements AdListener {

    protected String placementPrefix;
    protected AdListener delegate;

    /**
     * Package-private constructor that sets the delegate at once; the public one leaves it null
     * until setListenerToDelegateTo is called.
     */
    DelegatingAdListener(final AdListener listener, final String placementPrefix, final String placementName) {
        this.delegate = listener;
        this.placementPrefix = placementPrefix;
        this.placementName = placementName;
    }

    /**
     * Until a delegate is set, every callback below does nothing.
     */
    public DelegatingAdListener(final String placementPrefix) {
        this.placementPrefix = placementPrefix;
    }

    @Override
    public void onClicked() {
        if (delegate != null) {
            delegate.onClicked();
        }
    }

    @Override
    public void onClosed() {
        if (delegate != null) {
            delegate.onClosed();
        }
    }

    @Override
    public void onFailedToLoad(final AdError error) {
        if (delegate != null) {
            delegate.onFailedToLoad(error);
        }
    }

    @Override
    public void onFailedToShow(final AdError error) {
        if (delegate != null) {
            delegate.onFailedToShow(error);
        }
    }

    @Override
    public void onImpression() {
        if (delegate != null) {
            delegate.onImpression();
        }
    }

    /**
     * Prefix and placement are joined by "::", so prefix "rv" and placement "home" reach the
     * delegate as "rv::home"; a null prefix or placement shows up as "null" in the string.
     */
    @Override
    public void onLoaded(String placement) {
        if (delegate != null) {
            delegate.onLoaded(placementPrefix + "::" + placement);
        }
    }

    @Override
    public void onNoLongerAvailable() {
        if (delegate != null) {
            delegate.onNoLongerAvailable();
        }
    }

    @Override
    public void onOpened() {
        if (delegate != null) {
            delegate.onOpened();
        }
    }

    @Override
    public void onRewardedVideoCompleted(final Reward reward) {
        if (delegate != null) {
            delegate.onRewardedVideoCompleted(reward);
        }
    }

    /**
     * Enables switching the listener object at runtime.
     */
    public void setListenerToDelegateTo(AdListener delegate) {
        // Passing null stops forwarding until a listener is set again, and the change applies from
        // the next callback.
        this.delegate = delegate;
    }

    /**
     * Enables changing the placement name at runtime.
     */
    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    private String placementName;
}
