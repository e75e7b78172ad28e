/*
 * Tracks failed loads per ad unit and suspends an ad unit for an exponentially growing back-off
 * once it fails often enough. recordLoadFailure counts failures and starts a cool-down at the
 * configured threshold. isCoolingDown answers queries and clears a state whose time has passed,
 * and resetCoolDown clears the count early. State objects live in a concurrent map keyed by ad
 * unit and are never removed.
 */
package com.melravo.sdk.mediation;

import com.melravo.sdk.common.HandledExceptionKeys;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.ErrorReporter;

public class CoolDownManager {

  private static final CoolDownConfig defaultConfig;

  private static CoolDownManager instance;

  static {
    // Default: cool down after 2 failures, first for 900 s, doubling each time.
    defaultConfig = new CoolDownConfig(2, 900, 2.0);
  }

  private final Map cooldowns = new ConcurrentHashMap<>();

  /**
   * Replaced by updateSettings; states already created keep the config they were built with, so
   * new settings apply only to ad units first seen afterwards.
   */
  private CoolDownConfig config;

  public CoolDownManager(CoolDownConfig config) {
    this.config = config;
  }

  public static CoolDownManager getInstance() {
    if (instance == null) {
      instance = new CoolDownManager(defaultConfig);
    }
    return instance;
  }

  void recordLoadFailure(AdUnitInfo adUnit) {
    CoolDownState state = (CoolDownState) cooldowns.get(adUnit);
    if (state == null) {
      state = new CoolDownState(config);
      cooldowns.put(adUnit, state);
    }
    state.incrementLoadFailCount();
    // Once started, further failures only raise the count. started is cleared by resetCoolDown or
    // by isCoolingDown after expiry, after which maxLoadFails new failures are needed again.
    if (state.isMaxFailuresReached() && !state.started) {
      long coolDownMs = state.startCoolDown();
      ErrorReporter.getInstance().reportException(HandledExceptionKeys.REPORTED_EXCEPTION,
          "Cool down " + (coolDownMs / 1000) + "s for bidding adUnit: " + adUnit);
    }
  }

  void resetCoolDown(AdUnitInfo adUnit) {
    CoolDownState state = (CoolDownState) cooldowns.get(adUnit);
    if (state == null) {
      return;
    }
    state.reset();
  }

  void updateSettings(AppMediationSettings settings) {
    double multiplier = settings.getAuctionCoolDownMultiplier();
    // Clamped so durations never shrink: a multiplier of 0.5 becomes 1.0, and every cool-down then
    // lasts the initial time.
    if (multiplier < 1.0) {
      multiplier = 1.0;
    }
    config = new CoolDownConfig(settings.getAuctionMaxLoadFails(),
        settings.getAuctionInitialCoolDownSec(),
        multiplier);
  }

  /**
   * Whether the bid request has been suppressed by the back-off policy for this adUnit.
   */
  boolean isCoolingDown(AdUnitInfo adUnit) {
    CoolDownState state = (CoolDownState) cooldowns.get(adUnit);
    if (state == null) {
      return false;
    }
    if (!state.started) {
      return false;
    }
    // Expiry is checked lazily here; a passed deadline resets the state, and the method then
    // returns false.
    if (state.isExpired()) {
      state.reset();
    }
    return state.started;
  }

  static class CoolDownState {
    boolean started;
    long loadFailedCount;
    long coolCount;
    long inactiveUntil;
    CoolDownConfig config;

    public CoolDownState(CoolDownConfig config) {
      this.started = false;
      this.loadFailedCount = 0;
      this.inactiveUntil = 0L;
      this.coolCount = 0L;
      this.config = config;
    }

    void incrementLoadFailCount() {
      loadFailedCount++;
    }

    public boolean isExpired() {
      return System.currentTimeMillis() >= inactiveUntil;
    }

    public boolean isMaxFailuresReached() {
      return loadFailedCount >= config.maxLoadFails;
    }

    /**
     * coolCount is kept, so the next cool-down continues the growth instead of starting over.
     */
    public void reset() {
      started = false;
      loadFailedCount = 0L;
      inactiveUntil = 0L;
    }

    // Each further cool-down lasts the previous one times the multiplier.
    long startCoolDown() {
      // With the defaults, the first cool-down is 900,000 ms, the second 1,800,000 ms and the
      // third 3,600,000 ms; the cast truncates any fractional milliseconds.
      long coolDownMs = config.initialCoolDownSec * 1000L;
      for (int i = 0; i < coolCount; i++) {
        coolDownMs = (long) (coolDownMs * config.multiplier);
      }
      inactiveUntil = System.currentTimeMillis() + coolDownMs;
      coolCount++;
      started = true;
      return coolDownMs;
    }

    @Override
    public String toString() {
      return "CoolDown {" +
              "isStarted=" + started +
              ", loadFailedCount=" + loadFailedCount +
              ", inactiveUntil=" + inactiveUntil +
              ", coolCount=" + coolCount +
              '}';
    }
  }

  static class CoolDownConfig {
    int maxLoadFails;
    int initialCoolDownSec;
    double multiplier;

    public CoolDownConfig(int maxFailedLoads, int initialBackOffSeconds, double multiplier) {
      this.maxLoadFails = maxFailedLoads;
      this.initialCoolDownSec = initialBackOffSeconds;
      this.multiplier = multiplier;
    }
  }

}
