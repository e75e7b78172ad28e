/*
 * Immutable auction configuration; Lombok generates the getters, the constructor and a builder
 * named AuctionSettingsBuilder. The create factory is the checked entry point: it rejects missing
 * required values and returns a builder with defaults that callers may override before calling
 * build().
 */
package com.melravo.sdk.mediation;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(builderClassName = "AuctionSettingsBuilder", toBuilder = false)
public final class AuctionSettings {

  private final Context context;
  private final Integer sdkVersion;
  private final String auctionConfig;
  private final AdType adType;
  private final Boolean coppa;
  private final Boolean ccpa;
  private final Boolean gdpr;
  private final String appId;
  private final String publisherId;
  private final String storeUrl;
  private final String publisherName;
  private final List categories;
  private final long timeoutMs;
  private final boolean isTestMode;

  public static AuctionSettingsBuilder create(Context context,
                                              Integer sdkVersion,
                                              String auctionConfig,
                                              AdType adType) {
    // The required arguments are checked in this order, so the message names the first one
    // missing; fields never set on the builder stay null, false or zero.
    if (context == null) throw new IllegalArgumentException("Missing Context");
    if (sdkVersion == null) throw new IllegalArgumentException("Missing sdkVersion");
    if (auctionConfig == null || TextUtils.isEmpty(auctionConfig)) {
      throw new IllegalArgumentException("Missing auctionConfig");
    }
    if (adType == null) throw new IllegalArgumentException("Missing adType");
    return AuctionSettings.builder()
      .context(context)
      .sdkVersion(sdkVersion)
      .auctionConfig(auctionConfig)
      .adType(adType)
      // Set default values in here.
      .timeoutMs(10_000)
      .isTestMode(false);
  }

}
