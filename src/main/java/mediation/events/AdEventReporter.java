/*
 * Tags ad network events with one ad placement's identity before sending them. The constructor
 * stores the network and ad type as short ids next to the app, unit and SDK version strings. Each
 * logEvent call then places those fields ahead of the caller's values and hands the result to the
 * shared events sender.
 */
package mediation.events;

import com.melravo.sdk.mediation.AdNetworkType;
import com.melravo.sdk.mediation.AdType;
import com.melravo.sdk.mediation.EventsSender;
import com.melravo.sdk.mediation.EventsSenderHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdEventReporter {
    private String adNetwork;
    private String adType;
    private String appId;
    private String adUnitId;
    private String adVersion;

    /**
     * Fixed key/value pairs come first, in the order context, ad type, network, unit, app and
     * version, and the caller's values follow unchanged. So the caller should pass its own extra
     * data as alternating keys and values.
     */
    public void logEvent(String event, Object... values) {
        List<Object> valuesToSend = new ArrayList<>(5);
        valuesToSend.addAll(Arrays.asList(new String[]{"c", EventsSender.EventContext.AD_NETWORK.getShortId(),
                "at", adType,
                "an", adNetwork,
                "au", adUnitId,
                "ai", appId,
                "av", adVersion}));
        valuesToSend.addAll(Arrays.asList(values));
        EventsSenderHolder.getSender().send(new EventsSender.SdkEvent(event, valuesToSend.toArray(new Object[0])));
    }


    public AdEventReporter(AdNetworkType adNetwork, AdType adType, String appId, String adUnitId, String adVersion) {
        // getShortId is called right away on both enums, so a null network or ad type fails here
        // and not later in logEvent.
        this.adNetwork = adNetwork.getShortId();
        this.adType = adType.getShortId();
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.adVersion = adVersion;
    }
}
