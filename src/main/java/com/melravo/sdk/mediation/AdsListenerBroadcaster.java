/*
 * A single shared AdsListener that fans each ad event out to every registered listener. Each
 * callback first sets the logger's placement and logs the event with its arguments, then calls the
 * same method on the registered listeners in list order. Listeners are added and removed through
 * package-private methods, and the copy-on-write list lets registration change while a callback is
 * iterating without disturbing that pass.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.HandledExceptionKeys;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.ErrorReporter;
import app.util.Logger;
import app.util.SdkFlags;

class AdsListenerBroadcaster implements AdsListener {

  private static final AdsListenerBroadcaster instance = new AdsListenerBroadcaster();
  /**
   * Copy-on-write: each loop iterates a snapshot taken when it starts, so a listener added or
   * removed during dispatch takes effect only from the next event.
   */
  private final List<AdsListener> listeners = new CopyOnWriteArrayList<>();

  private AdsListenerBroadcaster() {}

  public static AdsListenerBroadcaster getInstance() {
    return instance;
  }

  /**
   * Duplicates are not filtered, so a listener added twice receives each event twice; remove drops
   * only one occurrence.
   */
  void addAdsManagerListener(AdsListener listener) {
    listeners.add(listener);
  }

  @Override
  public void onClicked(String placement, AdType adType, String network, String id) {
    // Any Throwable from logging or from a listener is reported under UNEXPECTED_EXCEPTION and
    // swallowed, so a failing listener also stops the listeners after it in the list from getting
    // this event.
    try {
      Logger.setPlacement(placement);
      Logger.logEvent("onClicked", "placement", placement, "provider", network, "trackingId", id);
      for (AdsListener mediationListener : listeners) {
        mediationListener.onClicked(placement, adType, network, id);
      }
    } catch (Throwable t) {
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  @Override
  public void onClosed(String placement, AdType adType, String network, String id, boolean rewarded) {
    // Unlike the other callbacks, onClosed has no catch, so an exception from logging or from a
    // listener reaches the caller and the remaining listeners are skipped.
    Logger.setPlacement(placement);
    Logger.logEvent("onClosed", "placement", placement, "provider", network, "isComplete", String.valueOf(rewarded), "trackingId", id);
    for (AdsListener mediationListener : listeners) {
      mediationListener.onClosed(placement, adType, network, id, rewarded);
    }
  }

  @Override
  public void onFailedToShow(String placement, AdType adType, String network, String id, AdError adError) {
    try {
      Logger.setPlacement(placement);
      // A null adError throws here before any listener is called, and the catch reports it.
      Logger.logEvent("onFailedToShow", "placement", placement, "provider", network, "trackingId", id,
              "error", adError.name());
      for (AdsListener mediationListener : listeners) {
        mediationListener.onFailedToShow(placement, adType, network, id, adError);
      }
    } catch (Throwable t) {
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  @Override
  public void onImpression(String placement, AdType adType, String network, String id) {
    try {
      Logger.setPlacement(placement);
      Logger.logEvent("onImpression", "placement", placement, "provider", network, "trackingId", id);
      for (AdsListener mediationListener : listeners) {
        mediationListener.onImpression(placement, adType, network, id);
      }
    } catch (Throwable t) {
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  @Override
  public void onOpened(String placement, AdType adType, String network, String id) {
    try {
      Logger.setPlacement(placement);
      Logger.logEvent("onOpened", "placement", placement, "provider", network, "trackingId", id);
      for (AdsListener mediationListener : listeners) {
        mediationListener.onOpened(placement, adType, network, id);
      }
    } catch (Throwable t) {
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  @Override
  public void onRewardedVideoCompleted(String placement, String network, String id) {
    try {
      Logger.setPlacement(placement);
      Logger.logEvent("onRewardedVideoCompleted", "placement", placement, "provider", network,
              "trackingId", id);
      for (AdsListener mediationListener : listeners) {
        mediationListener.onRewardedVideoCompleted(placement, network, id);
      }
    } catch (Throwable t) {
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  @Override
  public void onSdkSignal(Integer signal, String error) {
    try {
      // The signal code doubles as the logged placement; a null signal throws here and is reported
      // through the catch.
      Logger.setPlacement(signal.toString());
      Logger.logEvent("onSdkSignal", "signalCode", signal.toString(), "message", error);
      for (AdsListener mediationListener : listeners) {
        mediationListener.onSdkSignal(signal, error);
      }
    } catch (Throwable t) {
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  @Override
  public void onStateChanged(String placement, AdType adType, AdState state, String trackingId) {
    try {
      Logger.setPlacement(placement);
      // state.name() throws on a null state, which is caught and reported with no listener called.
      Logger.logEvent("onStateChanged", "placement", placement, "state", state.name(), "trackingId", trackingId);
      for (AdsListener mediationListener : listeners) {
        mediationListener.onStateChanged(placement, adType, state, trackingId);
      }
    } catch (Throwable t) {
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.UNEXPECTED_EXCEPTION, t);
    }
  }

  void removeAdsManagerListener(AdsListener listener) {
    listeners.remove(listener);
  }

  public void removeAll() {
    // Clearing happens only while the debug flag is on; otherwise this call leaves every listener
    // registered.
    if (SdkFlags.debugEnabled) {
      listeners.clear();
    }
  }

}
