package settings;

import android.app.Activity;
import android.content.Context;

import app.config.BuildInfo;

import com.melravo.sdk.mediation.AdListener;
import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.AdUnitType;
import com.melravo.sdk.mediation.AppMediationSettings;

/**
 * Everything a network's builder needs to create the provider of one ad unit. ProviderFactory
 * builds one per ad unit.
 */
public class AdColonyProviderSettings {

    /**
     * Always the Activity given to the constructor, held here as a Context.
     */
    public final Context context;
    public final AdListener listener;
    public final AdType adType;
    public final AdNetworkType adNetworkType;
    public final AdUnitType adUnitType;
    public final String appId;
    public final String adUnitId;
    public final AppMediationSettings mediationSettings;
    // The SDK's own version: the providers that have no network SDK (NoFillAdProvider) report it.
    public final String adVersion = BuildInfo.getVersionName();

    /**
     * Every field is final and set once. The settings keep the Activity reachable for as long as
     * they themselves are referenced.
     */
    public AdColonyProviderSettings(Activity activity, AdListener listener, AdType adType, AdNetworkType adNetworkType,
                                    AdUnitType adUnitType, String appId, String adUnitId,
                                    AppMediationSettings mediationSettings) {
        this.context = activity;
        this.listener = listener;
        this.adType = adType;
        this.adNetworkType = adNetworkType;
        this.adUnitType = adUnitType;
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.mediationSettings = mediationSettings;
    }
}
